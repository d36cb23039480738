/*
 * One row of a bill taking part in a write-off: the loaded row (field keys as loaded), the path of the row's id, and the
 * amount written off from it in this run.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.mpscmm.mscommon.writeoff.params.WriteOffObjectBase;

public class WriteOffObject extends WriteOffObjectBase {
    private final String billType;
    private final DynamicObject row;
    private final String entryKey;
    private final BigDecimal writeOffAmt;

    public WriteOffObject(String billType, DynamicObject row, String entryKey, BigDecimal writeOffAmt) {
        this.billType = billType;
        this.row = row;
        this.entryKey = entryKey;
        this.writeOffAmt = writeOffAmt;
    }

    public String getBillType() {
        return billType;
    }

    public Object getBillId() {
        return row.get("id");
    }

    public Object getEntryId() {
        return row.get(entryKey);
    }

    public Object getValue(String fieldKey) {
        return row.get(fieldKey);
    }

    public BigDecimal getWriteOffAmt() {
        return writeOffAmt;
    }

    /**
     * The bill entity and row id, as snapshots are keyed.
     */
    public String getKey() {
        return getKey(billType, getEntryId());
    }

    public static String getKey(String billType, Object entryId) {
        return billType + "#" + entryId;
    }

    @Override
    public String toString() {
        return getKey() + "=" + writeOffAmt;
    }
}
