/*
 * Get-or-create helpers for maps whose values are maps or sets, plus a merge of sets by key.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    public static <K, A, B> Map<A, B> mapGetMapValue(Map<K, Map<A, B>> map, K key) {
        return map.computeIfAbsent(key, k -> new HashMap<>());
    }

    public static <K, V> Set<V> mapGetSetValue(Map<K, Set<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    /**
     * Unions each source set into target's set for the same key, creating it when missing; a null
     * src leaves target unchanged.
     */
    public static <K, V> void addSet(Map<K, Set<V>> target, Map<K, Set<V>> src) {
        if (src != null) {
            src.forEach((k, v) -> mapGetSetValue(target, k).addAll(v));
        }
    }
}
