// Built-in write-off plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class ArRevVerifyWriteOffPlugin implements IWriteOffPlugin {
    private final String wfMode;

    public ArRevVerifyWriteOffPlugin(String wfMode) {
        this.wfMode = wfMode;
    }
}
