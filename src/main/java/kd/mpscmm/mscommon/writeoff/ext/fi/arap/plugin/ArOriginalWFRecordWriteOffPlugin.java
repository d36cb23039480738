// Built-in matching and write-off plugin listed by DefaultStandardPluginFactory; it adds nothing to the hooks' defaults.
package kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin;

import java.util.Collections;
import java.util.Set;

import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class ArOriginalWFRecordWriteOffPlugin implements IMatchPlugin, IWriteOffPlugin {
    @Override
    public Set<Long> getWriteOffTypeIds() {
        return Collections.emptySet();
    }
}
