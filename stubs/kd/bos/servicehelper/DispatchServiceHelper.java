// Stand-in of the host platform: dispatch to services the host registered by name.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void register(String serviceName, Object service) { SERVICES.put(serviceName, service); }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        // In this stub, cloudId and appId are ignored and the service is found by its name alone;
        // the platform routes the call to that cloud and app.
        Object svc = SERVICES.get(serviceName);
        if (svc == null) throw new KDBizException("service not registered: " + serviceName);
        Object[] a = args == null ? new Object[0] : args;
        Method found = null;
        for (Method m : svc.getClass().getMethods()) {
            if (!m.getName().equals(methodName) || m.getParameterCount() != a.length) continue;
            if (found == null || fits(m, a)) found = m;
            if (fits(m, a)) break;
        }
        if (found == null) throw new KDBizException("no method " + methodName + "/" + a.length + " on " + serviceName);
        try {
            found.setAccessible(true);
            return found.invoke(svc, a);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            throw new KDBizException(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static boolean fits(Method m, Object[] a) {
        Class<?>[] ts = m.getParameterTypes();
        for (int i = 0; i < a.length; i++)
            if (a[i] != null ? !ts[i].isPrimitive() && !ts[i].isInstance(a[i]) : ts[i].isPrimitive()) return false;
        return true;
    }
}
