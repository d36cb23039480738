// Stand-in of the write-off extension SDK:  distributed-transaction un-write-off extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IKdtxUnWfPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
    default void kdtxBackWfPlugin(List<DynamicObject> records) {}
}
