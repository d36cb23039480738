// Built-in matching plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;

public class FiBOTPLinkMatcherNewPlugin implements IMatchPlugin {
}
