/*
 * A manual write-off of the bills picked on the page: one map per bill config of the type, in its order, from the id of a
 * picked row (the row that holds the bill's main field) to the amount written off from it in this run.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.param.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ManualWriteOffReqParam extends AbstractManualReqParam {
    private final List<Map<Object, BigDecimal>> curMainFieldValueMaps;

    public ManualWriteOffReqParam(Long wfTypeId, Map<String, Object> schemaMap, Date wfDate,
                                  List<Map<Object, BigDecimal>> curMainFieldValueMaps, Map<String, Object> params) {
        super(wfTypeId, schemaMap, wfDate, params);
        this.curMainFieldValueMaps = curMainFieldValueMaps;
    }

    public List<Map<Object, BigDecimal>> getCurMainFieldValueMaps() {
        return curMainFieldValueMaps;
    }
}
