// Built-in write-off plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class PurWriteOffInvokeCalPlugin implements IWriteOffPlugin {
}
