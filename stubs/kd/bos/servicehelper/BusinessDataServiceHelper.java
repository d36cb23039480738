// Stand-in of the host platform: in-memory business data store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static synchronized void store(String entity, DynamicObject obj) {
        List<DynamicObject> l = getStored(entity);
        Object pk = obj.getPkValue();
        for (int i = 0; pk != null && i < l.size(); i++) {
            if (String.valueOf(pk).equals(String.valueOf(l.get(i).getPkValue()))) { l.set(i, obj); return; }
        }
        l.add(obj);
    }

    public static List<DynamicObject> getStored(String entity) {
        return STORE.computeIfAbsent(entity, k -> new CopyOnWriteArrayList<>());
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        // In this stub, selectFields is ignored and whole stored objects are returned; the
        // platform loads only the listed fields.
        return match(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        List<DynamicObject> l = match(entity, filters);
        return l.isEmpty() ? null : l.get(0);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> m = new LinkedHashMap<>();
        for (DynamicObject o : match(entity, filters)) m.put(o.getPkValue(), o);
        return m;
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    private static List<DynamicObject> match(String entity, QFilter[] filters) {
        List<DynamicObject> res = new ArrayList<>();
        for (DynamicObject o : getStored(entity)) if (!QueryServiceHelper.rows(o, List.of(), filters).isEmpty()) res.add(o);
        return res;
    }
}
