/*
 * A write-off started from the write-off page: the write-off type, the page's scheme map (the scheme id under "sub_wf_scheme",
 * single-bill write-off under "issingle"), the write-off date and extra params merged into the type's extended params.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.param.impl;

import java.util.Date;
import java.util.Map;

import kd.mpscmm.mscommon.writeoff.business.engine.param.IWriteOffReqParam;
import kd.sdk.mpscmm.mscommon.writeoff.params.SchemeContextConfig;

public abstract class AbstractManualReqParam implements IWriteOffReqParam {
    private final Long wfTypeId;
    private final Map<String, Object> schemaMap;
    private final Date wfDate;
    private final Map<String, Object> params;

    protected AbstractManualReqParam(Long wfTypeId, Map<String, Object> schemaMap, Date wfDate, Map<String, Object> params) {
        this.wfTypeId = wfTypeId;
        this.schemaMap = schemaMap;
        this.wfDate = wfDate;
        this.params = params;
    }

    public Long getWfTypeId() {
        return wfTypeId;
    }

    public Map<String, Object> getSchemaMap() {
        return schemaMap;
    }

    public Date getWfDate() {
        return wfDate;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public SchemeContextConfig getSchemeContextConfig() {
        return new SchemeContextConfig((Long) schemaMap.get("sub_wf_scheme"), Boolean.TRUE.equals(schemaMap.get("issingle")));
    }
}
