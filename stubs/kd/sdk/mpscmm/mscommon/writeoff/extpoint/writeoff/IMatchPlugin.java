// Stand-in of the write-off extension SDK:  IMatchPlugin extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.Collections;
import java.util.Set;

public interface IMatchPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
}
