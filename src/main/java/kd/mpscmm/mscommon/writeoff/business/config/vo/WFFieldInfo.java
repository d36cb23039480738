/*
 * The write-off fields of a bill: the stored calculation field and the main field, whose needed fields a plugin declares.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.WfPluginExtFactory;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

public class WFFieldInfo {
    private final String billType;
    private final String wfCalcField;
    private final String wfMainField;

    public WFFieldInfo(String billType, String wfCalcField, String wfMainField) {
        this.billType = billType;
        this.wfCalcField = wfCalcField;
        this.wfMainField = wfMainField;
    }

    public String getWfCalcFieldIdName() {
        return wfCalcField;
    }

    public IWriteOffMainFieldCalPlugin getMainFieldCalClass() {
        return WfPluginExtFactory.getMainFieldCalPlugin(billType, wfMainField, null);
    }
}
