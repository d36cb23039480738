/*
 * An automatic write-off started from the page: per bill entity, the field values ("field" = "value") its rows must have.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.param.impl;

import java.util.Date;
import java.util.Map;

public class ManualAutoWfReqParam extends AbstractManualReqParam {
    private final Map<String, Map<String, String>> conditionsMap;

    public ManualAutoWfReqParam(Long wfTypeId, Map<String, Object> schemaMap, Date wfDate, Map<String, Object> params,
                                Map<String, Map<String, String>> conditionsMap) {
        super(wfTypeId, schemaMap, wfDate, params);
        this.conditionsMap = conditionsMap;
    }

    public Map<String, Map<String, String>> getConditionsMap() {
        return conditionsMap;
    }
}
