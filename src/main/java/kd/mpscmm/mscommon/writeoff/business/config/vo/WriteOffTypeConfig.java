/*
 * A write-off type (msmod_writeofftype) as the engine reads it: its bill configs in entry order (the first is the main side),
 * the record mappings it names, whether auto bills are merged, and its extended params, kept by the param manager.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.manager.WriteOffParamManager;

public class WriteOffTypeConfig {
    private final DynamicObject obj;
    private final List<WriteOffBillConfig> billConfigs = new ArrayList<>(4);
    private final List<Long> recordMappingIds = new ArrayList<>(4);
    private Map<String, Object> wfExtParams;

    private WriteOffTypeConfig(DynamicObject obj) {
        this.obj = obj;
    }

    public static WriteOffTypeConfig build(DynamicObject obj, WriteOffParamManager params) {
        WriteOffTypeConfig config = new WriteOffTypeConfig(obj);
        for (DynamicObject billRow : obj.getDynamicObjectCollection("billentry")) {
            config.billConfigs.add(WriteOffBillConfig.build(billRow));
        }
        for (DynamicObject recordRow : obj.getDynamicObjectCollection("recordentry")) {
            config.recordMappingIds.add(recordRow.getLong("recordmapping_id"));
        }
        config.wfExtParams = params.getTypeParams(config.getId());
        for (DynamicObject paramRow : obj.getDynamicObjectCollection("paramentry")) {
            config.wfExtParams.put(paramRow.getString("paramkey"), paramRow.get("paramvalue"));
        }
        return config;
    }

    public Long getId() {
        return obj.getLong("id");
    }

    public DynamicObject getObj() {
        return obj;
    }

    public boolean isMergeAutoBill() {
        return obj.getBoolean("ismergeautobill");
    }

    public List<Long> getRecordMappingIdByWfType() {
        return recordMappingIds;
    }

    public List<WriteOffBillConfig> getBillConfigs() {
        return billConfigs;
    }

    public Map<String, Object> getWfExtParams() {
        return wfExtParams;
    }
}
