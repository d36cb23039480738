// Built-in matching plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;

public class MatchRulePlugin implements IMatchPlugin {
}
