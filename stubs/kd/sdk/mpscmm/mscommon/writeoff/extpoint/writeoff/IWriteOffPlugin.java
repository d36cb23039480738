// Stand-in of the write-off extension SDK:  write-off plugin extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IWriteOffPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
    default void afterWfRecordStrategy(List<DynamicObject> records) {}
}
