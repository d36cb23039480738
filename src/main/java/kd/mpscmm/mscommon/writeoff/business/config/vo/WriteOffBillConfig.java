/*
 * One bill of a write-off type (a row of its billentry): the bill entity, its main field (a field path, a formula tagged "@@B"
 * or a plugin class tagged "@@C"), the stored calculation field, the whole-bill sum field, the fields of its filter condition
 * and its extension columns.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRCondition;
import kd.bos.formula.FormulaEngine;

public class WriteOffBillConfig {
    private final Long entryId;
    private final String billType;
    private final String wfMainField;
    private final String wfCalcField;
    private final String wholeFieldKey;
    private final List<String> fieldList;
    private final List<WriteOffColumnConfig> columnConfigs = new ArrayList<>(4);
    private WriteOffColumnConfig writeOffColumnConfig;

    private WriteOffBillConfig(DynamicObject row) {
        entryId = row.getLong("id");
        billType = row.getString("billtype_id");
        wfMainField = row.getString("wfmainfield");
        wfCalcField = row.getString("wfcalcfield");
        wholeFieldKey = row.getString("wholefieldkey");
        fieldList = filterFields(row.getString("filter"));
    }

    static WriteOffBillConfig build(DynamicObject row) {
        WriteOffBillConfig config = new WriteOffBillConfig(row);
        for (DynamicObject columnRow : row.getDynamicObjectCollection("columnentry")) {
            WriteOffColumnConfig column = new WriteOffColumnConfig(columnRow.getString("calclass"), config.entryId);
            config.columnConfigs.add(column);
            if (columnRow.getBoolean("iswfcolumn") && config.writeOffColumnConfig == null) {
                config.writeOffColumnConfig = column;
            }
        }
        return config;
    }

    /**
     * The variables of a filter condition stored as CRCondition JSON; none for an empty condition.
     */
    public static List<String> filterFields(String conditionJson) {
        if (StringUtils.isEmpty(conditionJson)) {
            return Collections.emptyList();
        }
        CRCondition condition = SerializationUtils.fromJsonString(conditionJson, CRCondition.class);
        return Arrays.asList(FormulaEngine.extractVariables(condition.getExpression()));
    }

    public Long getEntryId() {
        return entryId;
    }

    public String getBillType() {
        return billType;
    }

    public String getWfMainField() {
        return wfMainField;
    }

    public String getWfCalcFieldIdName() {
        return wfCalcField;
    }

    public String getWholeFieldKey() {
        return wholeFieldKey;
    }

    public List<String> getFieldList() {
        return fieldList;
    }

    public List<WriteOffColumnConfig> getWriteOffColumnConfigs() {
        return columnConfigs;
    }

    public WriteOffColumnConfig getWriteOffColumnConfig() {
        return writeOffColumnConfig;
    }
}
