// Built-in write-off plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.agency.plugin;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class AgencyWFPlugin implements IWriteOffPlugin {
}
