/*
 * The match conditions between a source bill and a target bill.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One source and target bill pair. MatchRuleConfig.build makes at most one per pair and adds the
 * pair's conditions to it.
 */
public class MatchRelationConfig {
    private final String srcBillType;
    private final String targetBillType;
    private final List<MatchConditionConfig> matchConditionConfigs = new ArrayList<>(4);

    MatchRelationConfig(String srcBillType, String targetBillType) {
        this.srcBillType = srcBillType;
        this.targetBillType = targetBillType;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public String getTargetBillType() {
        return targetBillType;
    }

    /**
     * Returns the live list, which is how MatchRuleConfig.build adds conditions after
     * construction.
     */
    public List<MatchConditionConfig> getMatchConditionConfigs() {
        return matchConditionConfigs;
    }
}
