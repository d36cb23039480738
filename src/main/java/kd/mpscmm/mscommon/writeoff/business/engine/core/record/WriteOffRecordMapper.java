/*
 * One write-off record to store, with the quantities it writes back: the head side (billtype_id, billentryid, verifyqty)
 * and each entry row (e_billtype_id, e_billentryid, e_verifyqty) whose bill is the source of a write-back rule.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.record;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;

/**
 * Wraps one record and works out the quantities it adds to snapshots. They are keyed like
 * WFSnapshotContext, so getNeedAddSnapShoot can be passed straight to addSnapShots. Only the head
 * side and those entry rows whose bill type is the source of some write-back rule count.
 */
public class WriteOffRecordMapper {
    private final DynamicObject record;
    private final Map<String, BigDecimal> needAddSnapShoot = new HashMap<>(8);

    public WriteOffRecordMapper(DynamicObject record) {
        this.record = record;
    }

    public void initBackWrite(WriteOffTypeConfig typeConfig, WriteBackConfig writeBackConfig) {
        // Clearing first means a repeated call rebuilds the map instead of adding again. A null
        // config leaves the map empty, so nothing is added to snapshots.
        needAddSnapShoot.clear();
        if (writeBackConfig == null) {
            return;
        }
        addBackWrite(writeBackConfig, record.getString("billtype_id"), record.get("billentryid"), record.getBigDecimal("verifyqty"));
        for (DynamicObject row : record.getDynamicObjectCollection("entry")) {
            addBackWrite(writeBackConfig, row.getString("e_billtype_id"), row.get("e_billentryid"), row.getBigDecimal("e_verifyqty"));
        }
    }

    private void addBackWrite(WriteBackConfig writeBackConfig, String billType, Object entryId, BigDecimal qty) {
        for (WriteBackRuleConfig rule : writeBackConfig.getBackRuleConfigs()) {
            if (rule.getSourceBillType().equals(billType)) {
                // The same row on several sides sums. For example, a head of 10 and an entry row
                // of 5, both for key X#1, give 15.
                needAddSnapShoot.merge(WriteOffObject.getKey(billType, entryId), qty, BigDecimal::add);
                // Returning after the first matching rule counts a bill type once, even when
                // several rules name it as their source.
                return;
            }
        }
    }

    public Map<String, BigDecimal> getNeedAddSnapShoot() {
        return needAddSnapShoot;
    }

    public DynamicObject getRecord() {
        return record;
    }
}
