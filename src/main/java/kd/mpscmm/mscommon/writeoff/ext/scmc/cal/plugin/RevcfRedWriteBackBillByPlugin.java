// Built-in write-back plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IKdtxWfPlugin;

public class RevcfRedWriteBackBillByPlugin implements IKdtxWfPlugin {
}
