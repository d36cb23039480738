// Stand-in of the host platform: save into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    /**
     * Objects go only into the in-memory store, not into a database as with the platform's save.
     */
    public static Object[] save(DynamicObject[] objs) {
        for (DynamicObject o : objs) {
            assignIds(o);
            BusinessDataServiceHelper.store(o.getDataEntityType().getName(), o);
        }
        return objs;
    }

    private static void assignIds(DynamicObject o) {
        Object id = o.getPkValue();
        if (id == null || id.toString().isEmpty() || "0".equals(id.toString())) o.set("id", DB.genGlobalLongId());
        for (Object v : o.getValues().values())
            if (v instanceof DynamicObjectCollection c) for (DynamicObject r : c) assignIds(r);
    }
}
