// Stand-in of the write-off extension SDK:  IWriteOffStrategyPlugin extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.Collections;
import java.util.Set;

public interface IWriteOffStrategyPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
}
