/*
 * Splits write-off objects into match groups: objects with the same values of their bill's match conditions (the master
 * id where the field references base data that has one) share a group, a single-bill scheme gives each bill its own group,
 * and a group's objects follow the scheme's sort fields for their bill. Share bills are then split into groups of their own.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.mpscmm.mscommon.writeoff.business.config.vo.BillSortConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchConditionConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRelationConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.SchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.common.util.MatcherUtil;
import kd.mpscmm.mscommon.writeoff.ext.defaultplugin.PluginFactory;
import kd.sdk.mpscmm.mscommon.writeoff.params.SchemeContextConfig;

public class WriteOffGroupHelper {

    /**
     * Builds one group per distinct key, each flagged as not a share group; groups keep the order
     * in which their first object appears.
     */
    public static List<WriteOffMatchGroup> groupByMatchRule(WriteOffTypeConfig wfTypeConfig, WriteOffBillConfig billTypeConfig,
            SchemeContextConfig schemeContextConfig, SchemeConfig schemeConfig, MatchRuleConfig matchRule,
            List<WriteOffObject> writeObjects, PluginFactory pluginFactory) {
        Set<String> matchFields = getMatchFields(billTypeConfig.getBillType(), matchRule);
        Map<String, WriteOffMatchGroup> groups = new LinkedHashMap<>(16);
        for (WriteOffObject writeObject : writeObjects) {
            List<Object> keyValues = new ArrayList<>(matchFields.size() + 1);
            for (String field : matchFields) {
                keyValues.add(writeObject.getValue(field));
            }
            if (schemeContextConfig.isSingle()) {
                keyValues.add(writeObject.getBillId());
            }
            // The key is the list's string form, so values with the same text join one group, and
            // with no match fields and no single scheme all objects share "[]". For example,
            // values 7 and 1 give "[7, 1]", or "[7, 1, 55]" for bill id 55 in a single scheme.
            String groupKey = keyValues.toString();
            groups.computeIfAbsent(groupKey, key -> new WriteOffMatchGroup(key, false)).getWriteOffObjects().add(writeObject);
        }
        // Each group is sorted on its own; List.sort is stable, so objects that tie on every sort
        // field keep input order, and without sort configs nothing is sorted.
        Comparator<WriteOffObject> sort = getSort(schemeConfig);
        List<WriteOffMatchGroup> result = new ArrayList<>(groups.values());
        if (sort != null) {
            result.forEach(group -> group.getWriteOffObjects().sort(sort));
        }
        return result;
    }

    /**
     * Uses a condition's source key when the bill is the relation's source bill and the condition
     * has a source property type, else its target key under the same test on the target side. A
     * null rule gives no fields, so the key is then just the bill id or empty.
     */
    private static Set<String> getMatchFields(String billType, MatchRuleConfig matchRule) {
        // Insertion order fixes the order of values in the key; a field named by two conditions
        // counts once.
        Set<String> fields = new LinkedHashSet<>(8);
        if (matchRule == null) {
            return fields;
        }
        for (MatchRelationConfig relation : matchRule.getRelationConfigs()) {
            for (MatchConditionConfig condition : relation.getMatchConditionConfigs()) {
                if (billType.equals(relation.getSrcBillType()) && condition.getSrcPropType() != null) {
                    String field = condition.getSrcBillFieldKey();
                    // With the masterid suffix, objects pointing at different base data rows with
                    // one master id share a group.
                    fields.add(MatcherUtil.isUseMasterid(condition.getSrcPropType()) ? field + ".masterid" : field);
                } else if (billType.equals(relation.getTargetBillType()) && condition.getTgtPropType() != null) {
                    String field = condition.getTargetBillFieldKey();
                    fields.add(MatcherUtil.isUseMasterid(condition.getTgtPropType()) ? field + ".masterid" : field);
                }
            }
        }
        return fields;
    }

    /**
     * Chains one comparator per sort config, later ones breaking ties, and returns null when there
     * are none. A config ranks only its own bill entity's objects: others get key null, which
     * nullsLast places, like null field values, after all non-null values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<WriteOffObject> getSort(SchemeConfig schemeConfig) {
        Comparator<WriteOffObject> sort = null;
        for (BillSortConfig sortConfig : schemeConfig.getBillSortConfigs()) {
            // Values of one field must be comparable with each other, else sorting throws
            // ClassCastException.
            Comparator<WriteOffObject> next = Comparator.comparing(
                    obj -> sortConfig.getSortBillEntity().equals(obj.getBillType()) ? (Comparable) obj.getValue(sortConfig.getFieldNo()) : null,
                    Comparator.nullsLast(Comparator.naturalOrder()));
            sort = sort == null ? next : sort.thenComparing(next);
        }
        return sort;
    }

    /**
     * Splits each group into a non-share part and a share part by bill type, both keeping the
     * group key, with the share flag set on the second. Empty parts are dropped, a non-share part
     * comes before its share part, and objects keep their order within each part.
     */
    public static List<WriteOffMatchGroup> splitByShareRule(List<WriteOffMatchGroup> groups, ShareRuleConfig shareRuleConfig) {
        Set<String> shareBillTypes = new LinkedHashSet<>(4);
        for (ShareRuleBillConfig shareBillConfig : shareRuleConfig.getShareBillConfigs()) {
            shareBillTypes.add(shareBillConfig.getBillType());
        }
        List<WriteOffMatchGroup> result = new ArrayList<>(groups.size());
        for (WriteOffMatchGroup group : groups) {
            WriteOffMatchGroup rest = new WriteOffMatchGroup(group.getGroupKey(), false);
            WriteOffMatchGroup share = new WriteOffMatchGroup(group.getGroupKey(), true);
            for (WriteOffObject writeObject : group.getWriteOffObjects()) {
                (shareBillTypes.contains(writeObject.getBillType()) ? share : rest).getWriteOffObjects().add(writeObject);
            }
            for (WriteOffMatchGroup part : new WriteOffMatchGroup[] {rest, share}) {
                if (!part.getWriteOffObjects().isEmpty()) {
                    result.add(part);
                }
            }
        }
        return result;
    }
}
