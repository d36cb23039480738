/*
 * The field keys (query paths such as "billentry.qty") that a run loads for each bill entity.
 */
package kd.mpscmm.mscommon.writeoff.business.config.manager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BillFieldInfoManager {
    private final Map<String, Set<String>> entityFields = new HashMap<>(16);

    public static BillFieldInfoManager create() {
        return new BillFieldInfoManager();
    }

    public void addFullFieldKey(String entity, String fieldKey) {
        entityFields.computeIfAbsent(entity, k -> new LinkedHashSet<>()).add(fieldKey);
    }

    public Set<String> getFields(String entity) {
        return entityFields.getOrDefault(entity, Collections.emptySet());
    }
}
