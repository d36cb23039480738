/*
 * A match rule: rows of matchentry (srcbilltype, targetbilltype, srcfield, targetfield), one relation per bill pair.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class MatchRuleConfig {
    private final List<MatchRelationConfig> relationConfigs = new ArrayList<>(4);

    /**
     * Rows are grouped by their (srcbilltype, targetbilltype) pair in order of first appearance.
     * For example, rows (A,B,f1,g1), (A,B,f2,g2), (A,C,f3,g3) give two relations: A→B with two
     * conditions and A→C with one.
     */
    static MatchRuleConfig build(DynamicObject obj) {
        MatchRuleConfig config = new MatchRuleConfig();
        for (DynamicObject row : obj.getDynamicObjectCollection("matchentry")) {
            String src = row.getString("srcbilltype");
            String tgt = row.getString("targetbilltype");
            // A linear search of the relations built so far, so a pair met again reuses its
            // earlier relation instead of starting a new one.
            MatchRelationConfig relation = config.relationConfigs.stream()
                    .filter(r -> r.getSrcBillType().equals(src) && r.getTargetBillType().equals(tgt)).findFirst().orElse(null);
            if (relation == null) {
                relation = new MatchRelationConfig(src, tgt);
                config.relationConfigs.add(relation);
            }
            // Building the condition looks up both fields in the bills' metadata, so each bill
            // type must already be registered in EntityMetadataCache.
            relation.getMatchConditionConfigs().add(new MatchConditionConfig(src, row.getString("srcfield"), tgt, row.getString("targetfield")));
        }
        return config;
    }

    public List<MatchRelationConfig> getRelationConfigs() {
        return relationConfigs;
    }
}
