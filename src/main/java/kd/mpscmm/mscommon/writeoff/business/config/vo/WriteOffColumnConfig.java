/*
 * An extension column of a bill config, whose value a main-field calculation plugin computes.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.WfPluginExtFactory;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

public class WriteOffColumnConfig {
    private final String calClass;
    private final Long billEntryId;

    WriteOffColumnConfig(String calClass, Long billEntryId) {
        this.calClass = calClass;
        this.billEntryId = billEntryId;
    }

    public IWriteOffMainFieldCalPlugin mainFieldCalClass() {
        return WfPluginExtFactory.getWfMainFiledPlugin(calClass, billEntryId);
    }
}
