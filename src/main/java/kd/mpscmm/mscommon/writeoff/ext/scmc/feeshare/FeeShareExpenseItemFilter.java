// Built-in filter plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.feeshare;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IFilterPlugin;

public class FeeShareExpenseItemFilter implements IFilterPlugin {
}
