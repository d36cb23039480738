/*
 * Written-off quantities of the bill rows of one write-off type, keyed by bill entity and row id: loaded from the bills'
 * stored calculation fields, then raised by the records of this run.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.context;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.common.util.WfManualUtil;

/**
 * Quantities are keyed by WriteOffObject.getKey. loadSnapShootMap puts the stored calc value for
 * each row, replacing any earlier value. addSnapShots then adds quantities on top, and
 * getWriteOffQty reads the result. Order matters: a load that comes after addSnapShots overwrites
 * the added quantities for every row it reads.
 */
public class WFSnapshotContext implements IWFSnapshotQtyHolder {
    private final WriteOffTypeConfig typeConfig;
    private final Map<String, BigDecimal> snapshots = new HashMap<>(16);

    public WFSnapshotContext(WriteOffTypeConfig typeConfig) {
        this.typeConfig = typeConfig;
    }

    public void addSnapShots(Map<String, BigDecimal> snapShots) {
        // Adds to what is there. A stored 70 plus an incoming 20 gives 90, and a key not yet
        // present is stored as given.
        snapShots.forEach((key, qty) -> snapshots.merge(key, qty, BigDecimal::add));
    }

    @Override
    public BigDecimal getWriteOffQty(WriteOffObject writeOffObj) {
        // Unknown rows count as zero written off, so callers can subtract without checking for
        // null.
        return snapshots.getOrDefault(writeOffObj.getKey(), BigDecimal.ZERO);
    }

    public void loadSnapShootMap(Collection<Object> ids, String entityName) {
        for (WriteOffBillConfig billConfig : typeConfig.getBillConfigs()) {
            // Only configs of this entity that name a calc field are queried. With two such
            // configs, the second one's values replace the first's for the same row keys.
            if (!entityName.equals(billConfig.getBillType()) || StringUtils.isEmpty(billConfig.getWfCalcFieldIdName())) {
                continue;
            }
            String entryKey = WfManualUtil.getEntryKey(entityName, billConfig.getWfMainField(), billConfig.getEntryId());
            // The calc field name is turned into a query path by CommonUtils, and each row's value
            // is read back under that same path.
            String calcField = CommonUtils.wfTypeQfiterFieldPathDeal(entityName,
                    Collections.singleton(billConfig.getWfCalcFieldIdName())).iterator().next();
            for (DynamicObject row : QueryServiceHelper.query(entityName, entryKey + "," + calcField,
                    new QFilter("id", "in", ids).toArray())) {
                // This uses put rather than merge, so a reload replaces the stored quantity
                // instead of adding to it.
                snapshots.put(WriteOffObject.getKey(entityName, row.get(entryKey)), row.getBigDecimal(calcField));
            }
        }
    }
}
