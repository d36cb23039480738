// Stand-in of the write-off extension SDK:  end-of-un-write-off write-back extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IUnWfEndWriteBackPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
    default void endWriteBack(String dbRouteKey, List<DynamicObject> records) {}
}
