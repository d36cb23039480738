// Stand-in of the write-off extension SDK:  distributed-transaction write-off extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public interface IKdtxWfPlugin {
    default Set<Long> getWriteOffTypeIds() { return Collections.emptySet(); }
    default void kdtxWfPlugin(List<DynamicObject> records, Map<String, Object> kdtxRecordParam) throws KDBizException {}
}
