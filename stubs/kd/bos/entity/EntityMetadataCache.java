// Stand-in of the host platform: metadata registry filled by the host.
package kd.bos.entity;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static void register(MainEntityType type) { TYPES.put(type.getName(), type); }

    public static MainEntityType getDataEntityType(String name) {
        MainEntityType t = name == null ? null : TYPES.get(name);
        return t != null ? t : new MainEntityType(name);
    }
    // unknown id falls back to lookup by name
    public static MainEntityType getDataEntityTypeById(String id) {
        for (MainEntityType t : TYPES.values()) if (t.getId() != null && Objects.equals(t.getId(), id)) return t;
        return getDataEntityType(id);
    }
}
