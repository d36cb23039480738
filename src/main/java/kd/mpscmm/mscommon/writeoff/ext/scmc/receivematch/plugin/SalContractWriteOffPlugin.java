// Built-in pre-write-off check and write-off plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.scmc.receivematch.plugin;

import java.util.Collections;
import java.util.Set;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffCheckPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class SalContractWriteOffPlugin implements IWriteOffCheckPlugin, IWriteOffPlugin {
    @Override
    public Set<Long> getWriteOffTypeIds() {
        return Collections.emptySet();
    }
}
