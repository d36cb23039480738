/*
 * The write-back rules of a write-off type (rows of its writebackentry).
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class WriteBackConfig {
    private final List<WriteBackRuleConfig> backRuleConfigs = new ArrayList<>(4);

    /**
     * Null when the type has no write-back rule.
     */
    public static WriteBackConfig build(DynamicObject typeObj) {
        WriteBackConfig config = new WriteBackConfig();
        for (DynamicObject row : typeObj.getDynamicObjectCollection("writebackentry")) {
            config.backRuleConfigs.add(new WriteBackRuleConfig(row.getString("sourcebilltype"), row.getString("sourcecolumn")));
        }
        return config.backRuleConfigs.isEmpty() ? null : config;
    }

    public List<WriteBackRuleConfig> getBackRuleConfigs() {
        return backRuleConfigs;
    }
}
