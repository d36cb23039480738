/*
 * The rows of one bill config of the type that a manual request picked.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo;

import java.util.List;

import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;

/**
 * Pairs a bill config with the rows ManualBillGroupAction chose for it. These are either the rows
 * a manual request listed, or for an auto request the rows with a positive remainder. The list is
 * stored and returned without copying, so the builder and every reader share the same list.
 */
public class WriteOffManualGroup {
    private final WriteOffBillConfig billTypeConfig;
    private final List<WriteOffObject> writeOffObjects;

    public WriteOffManualGroup(WriteOffBillConfig billTypeConfig, List<WriteOffObject> writeOffObjects) {
        this.billTypeConfig = billTypeConfig;
        this.writeOffObjects = writeOffObjects;
    }

    public WriteOffBillConfig getBillTypeConfig() {
        return billTypeConfig;
    }

    public List<WriteOffObject> getWriteOffObjects() {
        return writeOffObjects;
    }
}
