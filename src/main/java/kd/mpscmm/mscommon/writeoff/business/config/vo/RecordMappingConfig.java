/*
 * A record mapping (sbs_billfieldmapping): how record columns take their values from a source entity.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class RecordMappingConfig {
    private final Long id;
    private final String srcEntity;
    private final List<RecordColumnConfig> recordColumnConfigs = new ArrayList<>(8);

    private RecordMappingConfig(DynamicObject obj) {
        id = obj.getLong("id");
        srcEntity = obj.getString("srcentity");
    }

    /**
     * Reads id and srcentity from the header, then adds one column config per entryentity row in
     * row order, with the select value, source column and expression kept as strings.
     */
    public static RecordMappingConfig build(DynamicObject obj) {
        RecordMappingConfig config = new RecordMappingConfig(obj);
        for (DynamicObject row : obj.getDynamicObjectCollection("entryentity")) {
            config.recordColumnConfigs.add(new RecordColumnConfig(row.getString("selectvalue"), row.getString("sourcecolumn"),
                    row.getString("expression")));
        }
        return config;
    }

    public Long getId() {
        return id;
    }

    public String getSrcEntity() {
        return srcEntity;
    }

    /**
     * Returns the live list that build filled; callers see the columns in entryentity row order.
     */
    public List<RecordColumnConfig> getRecordColumnConfigs() {
        return recordColumnConfigs;
    }
}
