/*
 * A write-off scheme (msmod_scheme) with its bill sort fields, and the match rule and share rule it carries.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleConfig;

/**
 * A scheme without a matchrule or sharerule object keeps that config null, so callers of its
 * getters must allow for null.
 */
public class SchemeConfig {
    private final Long id;
    private final Long writeOffTypeId;
    private final List<BillSortConfig> billSortConfigs = new ArrayList<>(4);
    private MatchRuleConfig matchRuleConfig;
    private ShareRuleConfig shareRuleConfig;

    private SchemeConfig(DynamicObject obj) {
        id = obj.getLong("id");
        writeOffTypeId = obj.getLong("writeofftype_id");
    }

    public static SchemeConfig build(DynamicObject obj) {
        SchemeConfig config = new SchemeConfig(obj);
        // Sort configs follow the order of the sortentry rows.
        for (DynamicObject row : obj.getDynamicObjectCollection("sortentry")) {
            config.billSortConfigs.add(new BillSortConfig(row.getString("sortbillentity"), row.getString("fieldno")));
        }
        // Each rule is built only when its reference is set; otherwise the field stays null.
        if (obj.getDynamicObject("matchrule") != null) {
            config.matchRuleConfig = MatchRuleConfig.build(obj.getDynamicObject("matchrule"));
        }
        if (obj.getDynamicObject("sharerule") != null) {
            config.shareRuleConfig = ShareRuleConfig.build(obj.getDynamicObject("sharerule"));
        }
        return config;
    }

    public Long getId() {
        return id;
    }

    public Long getWriteOffTypeId() {
        return writeOffTypeId;
    }

    public List<BillSortConfig> getBillSortConfigs() {
        return billSortConfigs;
    }

    public MatchRuleConfig getMatchRuleConfig() {
        return matchRuleConfig;
    }

    public ShareRuleConfig getShareRuleConfig() {
        return shareRuleConfig;
    }

    /**
     * WriteOffConfigManager.getShareRuleConfigById compares against this value to find a held
     * scheme by its share rule. A scheme with no share rule gives null here and never matches.
     */
    public Long getShareRuleId() {
        return shareRuleConfig == null ? null : shareRuleConfig.getId();
    }
}
