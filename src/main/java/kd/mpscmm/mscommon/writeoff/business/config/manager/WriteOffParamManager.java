/*
 * Extended params of the write-off types in one run, one live map per type id.
 */
package kd.mpscmm.mscommon.writeoff.business.config.manager;

import java.util.HashMap;
import java.util.Map;

import kd.mpscmm.mscommon.writeoff.common.util.MapUtils;

public class WriteOffParamManager {
    private final Map<Long, Map<String, Object>> typeParams = new HashMap<>(16);

    public Map<String, Object> getTypeParams(Long wfTypeId) {
        return MapUtils.mapGetMapValue(typeParams, wfTypeId);
    }
}
