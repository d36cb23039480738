/*
 * The configs of one run: write-off types with their write-back rules, record mappings, and schemes with the match and share
 * rules they carry. The load action fills it; a type or scheme asked for by id and not yet held is loaded from its entity.
 */
package kd.mpscmm.mscommon.writeoff.business.config.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.RecordMappingConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.SchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WorkflowSchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffExecuteContext;

/**
 * The maps keep insertion order, so the getAll lists follow the order in which configs were added
 * or loaded. The context supplies the run's write-off params when a type is loaded on demand.
 */
public class WriteOffConfigManager {
    private final WriteOffExecuteContext context;
    private final Map<Long, WriteOffTypeConfig> typeConfigs = new LinkedHashMap<>(16);
    /**
     * Every added type gets an entry here, but the value is null when WriteBackConfig.build finds
     * no rule. getWriteBackConfigById therefore returns null both for an unknown type and for a
     * type without rules.
     */
    private final Map<Long, WriteBackConfig> writeBackConfigs = new LinkedHashMap<>(16);
    private final Map<Long, RecordMappingConfig> recordMappingConfigs = new LinkedHashMap<>(16);
    private final Map<Long, SchemeConfig> schemeConfigs = new LinkedHashMap<>(16);

    public WriteOffConfigManager(WriteOffExecuteContext context) {
        this.context = context;
    }

    public void addWriteOffTypeConfig(WriteOffTypeConfig typeConfig) {
        // Adding a type whose id is already held replaces both its type config and its write-back
        // config.
        typeConfigs.put(typeConfig.getId(), typeConfig);
        writeBackConfigs.put(typeConfig.getId(), WriteBackConfig.build(typeConfig.getObj()));
    }

    public void addRecordMappingConfig(RecordMappingConfig mappingConfig) {
        recordMappingConfigs.put(mappingConfig.getId(), mappingConfig);
    }

    public void addSchemeContextConfig(SchemeConfig schemeConfig) {
        schemeConfigs.put(schemeConfig.getId(), schemeConfig);
    }

    public WriteOffTypeConfig getWfTypeConfigById(Long wfTypeId) {
        // Loads on demand: a type that is not held is read from msmod_writeofftype through the
        // cache. When no object is found, nothing is stored, so the lookup runs again on the next
        // call and null is returned.
        if (!typeConfigs.containsKey(wfTypeId)) {
            DynamicObject typeObj = BusinessDataServiceHelper.loadSingleFromCache("msmod_writeofftype",
                    new QFilter("id", "=", wfTypeId).toArray());
            if (typeObj != null) {
                addWriteOffTypeConfig(WriteOffTypeConfig.build(typeObj, context.getWfParam()));
            }
        }
        return typeConfigs.get(wfTypeId);
    }

    public WriteBackConfig getWriteBackConfigById(Long wfTypeId) {
        return writeBackConfigs.get(wfTypeId);
    }

    public SchemeConfig getSchemeConfigById(Long schemeId, Long wfTypeId) {
        // The loader filters on both scheme id and write-off type, but the cache is keyed by
        // scheme id alone, so a scheme that is already held is returned whatever wfTypeId is
        // given.
        if (!schemeConfigs.containsKey(schemeId)) {
            DynamicObject schemeObj = BusinessDataServiceHelper.loadSingleFromCache("msmod_scheme",
                    new QFilter("id", "=", schemeId).and("writeofftype", "=", wfTypeId).toArray());
            if (schemeObj != null) {
                addSchemeContextConfig(SchemeConfig.build(schemeObj));
            }
        }
        return schemeConfigs.get(schemeId);
    }

    public MatchRuleConfig getMatchRuleConfigBySchemeId(Long schemeId, Long wfTypeId) {
        SchemeConfig schemeConfig = getSchemeConfigById(schemeId, wfTypeId);
        return schemeConfig == null ? null : schemeConfig.getMatchRuleConfig();
    }

    public ShareRuleConfig getShareRuleConfigById(Long shareRuleId) {
        // Only schemes already held are searched, and nothing is loaded here. The first scheme
        // whose share rule has this id wins, and a null id always gives null.
        for (SchemeConfig schemeConfig : schemeConfigs.values()) {
            if (shareRuleId != null && shareRuleId.equals(schemeConfig.getShareRuleId())) {
                return schemeConfig.getShareRuleConfig();
            }
        }
        return null;
    }

    public List<WriteOffTypeConfig> getAllWriteOffTypeConfigs() {
        // getAllWriteOffTypeConfigs and getAllSchemeConfigs return copies, while getAllConfig
        // returns the live values view of the mapping map.
        return new ArrayList<>(typeConfigs.values());
    }

    public Collection<RecordMappingConfig> getAllConfig() {
        return recordMappingConfigs.values();
    }

    public List<SchemeConfig> getAllSchemeConfigs() {
        return new ArrayList<>(schemeConfigs.values());
    }

    /**
     * No load action of this slice registers workflow schemes.
     */
    public List<WorkflowSchemeConfig> getAllWorkflowScheme() {
        return Collections.emptyList();
    }
}
