/*
 * A write-off started by an operation on bills: the bill entity, the ids of its bills and the operation key.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.param.impl;

import java.util.List;

import kd.mpscmm.mscommon.writeoff.business.engine.param.IWriteOffReqParam;

public class FlowWriteOffReqParam implements IWriteOffReqParam {
    private final String reqBillEntity;
    private final List<Object> billIds;
    private final String operationKey;

    public FlowWriteOffReqParam(String reqBillEntity, List<Object> billIds, String operationKey) {
        this.reqBillEntity = reqBillEntity;
        this.billIds = billIds;
        this.operationKey = operationKey;
    }

    public String getReqBillEntity() {
        return reqBillEntity;
    }

    public List<Object> getBillIds() {
        return billIds;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
