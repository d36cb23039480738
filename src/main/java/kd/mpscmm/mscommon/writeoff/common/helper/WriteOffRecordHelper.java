/*
 * Copies a write-off record with its entry rows into a new object of the given entity, walking the
 * source values recursively.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class WriteOffRecordHelper {
    // Copies a write-off record into a new object of entityNum with fresh ids for head and entry rows.
    public static DynamicObject cloneRecord(DynamicObject src, String entityNum) {
        DynamicObject copy = BusinessDataServiceHelper.newDynamicObject(entityNum);
        copyValues(src, copy);
        return copy;
    }

    /**
     * Sets each source value on dst by key; a collection is cleared on dst and refilled with new
     * rows of the source row's type, filled recursively. The id is set after the loop, replacing
     * the copied one, so the head and every row get a new global id.
     */
    private static void copyValues(DynamicObject src, DynamicObject dst) {
        for (Map.Entry<String, Object> e : src.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = dst.getDynamicObjectCollection(e.getKey());
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    DynamicObject newRow = new DynamicObject(row.getDataEntityType());
                    copyValues(row, newRow);
                    rows.add(newRow);
                }
            } else {
                dst.set(e.getKey(), v);
            }
        }
        dst.set("id", DB.genGlobalLongId());
    }
}
