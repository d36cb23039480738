/*
 * Each overload forwards all its arguments unchanged to the platform SDK's ECServiceHelper.execute
 * of the same shape and returns that call's result.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import java.util.List;

import kd.bos.kdtx.common.CommonParam;

// Module-side entry to the platform's eventual-consistency service call.
public class ECServiceHelper {
    public static Object execute(String serviceKey, String configKey, String cloudId, String appId, String routeKey,
            String serviceName, CommonParam param, String bizKey) {
        return kd.bos.kdtx.sdk.ext.consumer.ECServiceHelper.execute(serviceKey, configKey, cloudId, appId, routeKey,
                serviceName, param, bizKey);
    }

    /**
     * Differs only by businessInfo, a list of strings passed along with the call, such as the bill
     * numbers AbstractWriteBackBillByMService gathers per type.
     */
    public static Object execute(String serviceKey, String configKey, String cloudId, String appId, String routeKey,
            String serviceName, List<String> businessInfo, CommonParam param, String bizKey) {
        return kd.bos.kdtx.sdk.ext.consumer.ECServiceHelper.execute(serviceKey, configKey, cloudId, appId, routeKey,
                serviceName, businessInfo, param, bizKey);
    }
}
