// Built-in matching plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;

public class ActualShareMatchPlugin implements IMatchPlugin {
}
