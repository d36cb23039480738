/*
 * Static helpers that build id sets and plugin lists from arrays and qualify field names with
 * their entry for a bill's metadata.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class CommonUtils {
    /**
     * Duplicate ids collapse into one; the result is a new, mutable HashSet.
     */
    public static Set<Long> getIdSet(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Returns a new list, so adding to it leaves the array as it was.
     */
    public static <T> List<T> getPlugins(T[] plugins) {
        return new ArrayList<>(Arrays.asList(plugins));
    }

    // Qualifies bare entry fields with their entry name so they can be used in filters and selects; paths stay.
    public static Set<String> wfTypeQfiterFieldPathDeal(String billType, Collection<String> fields) {
        Set<String> result = new LinkedHashSet<>();
        // Null fields yield an empty set.
        if (fields == null) {
            return result;
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType(billType);
        for (String field : fields) {
            IDataEntityProperty prop = type.findProperty(field);
            IDataEntityType parent = prop == null ? null : prop.getParent();
            // Dotted paths, fields not found and head fields stay as given; for example, "qty" on
            // entry "billentry" becomes "billentry.qty".
            if (field.contains(".") || parent == null || parent instanceof MainEntityType) {
                result.add(field);
            } else {
                result.add(parent.getName() + "." + field);
            }
        }
        return result;
    }
}
