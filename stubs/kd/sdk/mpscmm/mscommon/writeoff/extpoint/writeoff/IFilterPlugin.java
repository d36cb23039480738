// Stand-in of the write-off extension SDK:  IFilterPlugin extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.Collections;
import java.util.Set;

public interface IFilterPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
}
