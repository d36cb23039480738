/*
 * Picks the rows of each bill config of the request's write-off type, in the type's order (the first is the main side).
 * A manual request takes the rows whose ids it lists, with the amounts it gives; an auto request takes the rows that have
 * its field values, each with what is left of its main field after the quantity already written off.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffTypeContext;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffManualGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.AbstractManualReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.ManualAutoWfReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.ManualWriteOffReqParam;
import kd.mpscmm.mscommon.writeoff.common.util.WfManualUtil;

/**
 * Returns one group per bill config, filled index by index, so group i always belongs to config i.
 * A ManualWriteOffReqParam gets its listed rows loaded through the context's BillDataSource. Any
 * other request is cast to ManualAutoWfReqParam. It then loads rows by its conditions, fills the
 * type context's snapshots for their bills, and keeps the rows that have a positive remainder. The
 * type config and bill fields must already be loaded by earlier steps.
 */
public class ManualBillGroupAction extends AbstractManualBillGroupAction {

    @Override
    protected List<WriteOffManualGroup> getManuBillGroup() {
        AbstractManualReqParam reqParam = (AbstractManualReqParam) getExecuteContext().getReqParam();
        WriteOffTypeConfig typeConfig = getConfigManager().getWfTypeConfigById(reqParam.getWfTypeId());
        List<WriteOffBillConfig> billConfigs = typeConfig.getBillConfigs();
        List<WriteOffManualGroup> groups = new ArrayList<>(billConfigs.size());
        for (int i = 0; i < billConfigs.size(); i++) {
            WriteOffBillConfig billConfig = billConfigs.get(i);
            String billType = billConfig.getBillType();
            // entryKey is the id path of the rows holding the main field. The same key serves as
            // the query filter field and as the field read back from each loaded row.
            String entryKey = WfManualUtil.getEntryKey(billType, billConfig.getWfMainField(), billConfig.getEntryId());
            if (reqParam instanceof ManualWriteOffReqParam) {
                // Map i belongs to bill config i and maps row id to amount. For example, {1001:
                // 30, 1002: 20} for the main side yields two objects with amounts 30 and 20.
                List<Map<Object, BigDecimal>> valueMaps = ((ManualWriteOffReqParam) reqParam).getCurMainFieldValueMaps();
                // a side that the request leaves out has no group
                groups.add(i < valueMaps.size() ? new WriteOffManualGroup(billConfig, getPickedObjects(valueMaps.get(i), billType, entryKey)) : null);
            } else {
                groups.add(new WriteOffManualGroup(billConfig, getAutoObjects((ManualAutoWfReqParam) reqParam, typeConfig, billConfig, entryKey)));
            }
        }
        return groups;
    }

    /**
     * Ids are turned into strings, so a request id and a loaded row id match by text whatever
     * their numeric type. Two keys with the same text collapse, and the later amount wins. Ids the
     * query does not return produce no object.
     */
    private List<WriteOffObject> getPickedObjects(Map<Object, BigDecimal> valueMap, String billType, String entryKey) {
        Map<String, BigDecimal> amounts = new HashMap<>(16);
        valueMap.forEach((rowId, amount) -> amounts.put(String.valueOf(rowId), amount));
        List<WriteOffObject> objects = new ArrayList<>(amounts.size());
        QFilter filter = new QFilter(entryKey, "in", amounts.keySet());
        for (DynamicObject row : getExecuteContext().getBillDataSource().loadRows(billType, entryKey, filter)) {
            objects.add(new WriteOffObject(billType, row, entryKey, amounts.get(String.valueOf(row.get(entryKey)))));
        }
        return objects;
    }

    private List<WriteOffObject> getAutoObjects(ManualAutoWfReqParam reqParam, WriteOffTypeConfig typeConfig,
                                                WriteOffBillConfig billConfig, String entryKey) {
        String billType = billConfig.getBillType();
        QFilter filter = null;
        // With no condition map, or no entry for this bill type, the filter stays null and
        // loadRows loads every row of the entity.
        Map<String, String> conditions = reqParam.getConditionsMap() == null ? null : reqParam.getConditionsMap().get(billType);
        for (Map.Entry<String, String> condition : (conditions == null ? Collections.<String, String>emptyMap() : conditions).entrySet()) {
            // Conditions are joined with AND as equalities. For example, {org: "1", supplier: "7"}
            // gives org = "1" and supplier = "7".
            filter = filter == null ? new QFilter(condition.getKey(), "=", condition.getValue())
                    : filter.and(condition.getKey(), "=", condition.getValue());
        }
        DynamicObjectCollection rows = getExecuteContext().getBillDataSource().loadRows(billType, entryKey, filter);
        List<Object> billIds = new ArrayList<>(rows.size());
        // Head ids are collected because loadSnapShootMap filters on the bill's "id". One bill
        // with three entry rows therefore adds its id three times.
        rows.forEach(row -> billIds.add(row.get("id")));
        WriteOffTypeContext typeContext = getExecuteContext().getTypeContext(typeConfig.getId());
        // Snapshots have to be loaded before the loop. Without them, getWriteOffQty gives zero for
        // every row and the full main field would be offered again.
        typeContext.loadSnapShootMap(billIds, billType);
        List<WriteOffObject> objects = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            BigDecimal left = row.getBigDecimal(billConfig.getWfMainField())
                    .subtract(typeContext.getWriteOffQty(new WriteOffObject(billType, row, entryKey, null)));
            // Rows at zero or below are dropped. A main field of 50 with 50 written off gives 0,
            // so no object is created for it.
            if (left.signum() > 0) {
                objects.add(new WriteOffObject(billType, row, entryKey, left));
            }
        }
        return objects;
    }
}
