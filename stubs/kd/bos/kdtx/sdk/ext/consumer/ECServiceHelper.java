// Stand-in of the host platform: eventual-consistency call, run at once on the registered service's execute method.
package kd.bos.kdtx.sdk.ext.consumer;

import java.util.List;

import kd.bos.kdtx.common.CommonParam;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Runs at once in process; the platform's call goes through its distributed-transaction framework
 * instead.
 */
public class ECServiceHelper {
    public static Object execute(String serviceKey, String configKey, String cloudId, String appId, String routeKey,
            String serviceName, CommonParam param, String bizKey) {
        return DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, "execute", param);
    }

    public static Object execute(String serviceKey, String configKey, String cloudId, String appId, String routeKey,
            String serviceName, List<String> businessInfo, CommonParam param, String bizKey) {
        return DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, "execute", param, businessInfo);
    }
}
