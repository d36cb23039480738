/*
 * Gives the quantity already written off from a write-off object's row.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.context;

import java.math.BigDecimal;

import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;

public interface IWFSnapshotQtyHolder {
    BigDecimal getWriteOffQty(WriteOffObject writeOffObj);
}
