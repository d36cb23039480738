// Built-in strategy plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffStrategyPlugin;

public class CktsScqyWriteOffStrategy implements IWriteOffStrategyPlugin {
}
