/*
 * The log of one write-off type in a run (msmod_writeofflog): the run sequence, the type ("wftype"), and the mode and
 * operation that the execute context sets.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class WriteOffNLogInfo {
    private final DynamicObject wfLogObj;

    private WriteOffNLogInfo(DynamicObject wfLogObj) {
        this.wfLogObj = wfLogObj;
    }

    public static WriteOffNLogInfo createLog(String seq, DynamicObject wfTypeObj) {
        DynamicObject logObj = BusinessDataServiceHelper.newDynamicObject("msmod_writeofflog");
        logObj.set("seq", seq);
        logObj.set("wftype", wfTypeObj);
        return new WriteOffNLogInfo(logObj);
    }

    public DynamicObject getWfLogObj() {
        return wfLogObj;
    }
}
