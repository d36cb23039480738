/*
 * A share rule (the scheme's sharerule): the bills that are shared, one per shareentry row.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * build keeps the object's id and turns each shareentry row into a ShareRuleBillConfig, in row
 * order. getShareBillConfigs returns that list itself, so a caller that changes it changes the
 * rule.
 */
public class ShareRuleConfig {
    private final Long id;
    private final List<ShareRuleBillConfig> shareBillConfigs = new ArrayList<>(4);

    private ShareRuleConfig(Long id) {
        this.id = id;
    }

    public static ShareRuleConfig build(DynamicObject obj) {
        ShareRuleConfig config = new ShareRuleConfig(obj.getLong("id"));
        // An empty shareentry collection yields a rule with no shared bills rather than an error.
        for (DynamicObject row : obj.getDynamicObjectCollection("shareentry")) {
            config.shareBillConfigs.add(new ShareRuleBillConfig(row));
        }
        return config;
    }

    public Long getId() {
        return id;
    }

    public List<ShareRuleBillConfig> getShareBillConfigs() {
        return shareBillConfigs;
    }
}
