/*
 * Gathers, for each bill entity, the set of field keys the write-off run must load, and registers
 * them in the execute context's BillFieldInfoManager. The field keys come from several loaded
 * configs: write-off types with their bill, column and write-back settings, record mappings,
 * schemes with their sort, match and share rules, and workflow schemes. They also come from the
 * msmod_loadbillfield table. Everything is merged into one map from entity to set, so a field
 * named by several sources is registered once per entity.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.manager.BillFieldInfoManager;
import kd.mpscmm.mscommon.writeoff.business.config.manager.WriteOffConfigManager;
import kd.mpscmm.mscommon.writeoff.business.config.vo.BillSortConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchConditionConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRelationConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.RecordColumnConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.RecordMappingConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.SchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WFFieldInfo;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WorkflowBillOperateConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WorkflowSchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffColumnConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.DenomBillMatchConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.NumeratorConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.action.AbstractWriteOffAction;
import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.WfPluginExtFactory;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.common.util.MapUtils;
import kd.mpscmm.mscommon.writeoff.common.util.MatcherUtil;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

/**
 * 加载单据实体的字段信息
 *
 */
public class BillSelectFieldLoadAction extends AbstractWriteOffAction {

    /**
     * The order of the numbered steps matters. Step 2 only extends entities that steps before it
     * already put in the map. Step 5 queries custom fields only for the entity keys gathered by
     * steps 1 to 4. Only after all steps are the sets handed to the BillFieldInfoManager.
     */
    @Override
    protected void doAction() {
        // 通过流程适配、单据中心配置和规则方案来配置需要查询的字段
        // 字段多的时候querySet不要全量加载。

        WriteOffConfigManager configManager = this.getConfigManager();

        Map<String, Set<String>> entityConfigedFields = new HashMap<>(16);
        // 1、流程适配配置、工作流配置
        List<WriteOffTypeConfig> allWriteOffTypeConfigs = configManager.getAllWriteOffTypeConfigs();
        for (WriteOffTypeConfig typeConfig : allWriteOffTypeConfigs) {
            List<WriteOffBillConfig> billConfigs = typeConfig.getBillConfigs();
            // 1.1、第三方预处理参数
            Map<String, Set<String>> prePareFieldMap = WfPluginExtFactory.getPrePareFieldMap(typeConfig);
            // Fields that a type's third-party pre-processing plugins declare are merged in first,
            // keyed by whatever entities those plugins name.
            MapUtils.addSet(entityConfigedFields,prePareFieldMap);
            for (WriteOffBillConfig billConfig : billConfigs) {
                String billType = billConfig.getBillType();

                Set<String> needFields = MapUtils.mapGetSetValue(entityConfigedFields,billType);
                // 添加固定字段
                needFields.addAll(addFixFields(billType));
                // 存储的实际字段
                if (billConfig.getWriteOffColumnConfig() != null){
                    // The stored write-off calculation field is only needed when the bill config
                    // has a write-off column config.
                    needFields.add(billConfig.getWfCalcFieldIdName());
                }
                // 添加整单汇总字段
                String wholeFieldKey = billConfig.getWholeFieldKey();
                if (StringUtils.isNotEmpty(wholeFieldKey)) {
                    needFields.add(wholeFieldKey);
                }
                // 1.1、过滤条件
                Set<String> fields = CommonUtils.wfTypeQfiterFieldPathDeal(billType, billConfig.getFieldList());
                needFields.addAll(fields);
                // 1.2、扩展列配置字段
                List<WriteOffColumnConfig> columnConfigs = billConfig.getWriteOffColumnConfigs();
                for (WriteOffColumnConfig columnConfig : columnConfigs) {
                    // Each extension column's main-field calculation plugin lists the fields it
                    // reads, and those are loaded so the plugin can compute its value.
                    IWriteOffMainFieldCalPlugin fieldCalClass = columnConfig.mainFieldCalClass();
                    List<String> calNeedFields = fieldCalClass.calNeedFields();
                    needFields.addAll(calNeedFields);
                }
            }
            // 1.2 工作流回写配置
            WriteBackConfig writeBackConfigById = configManager.getWriteBackConfigById(typeConfig.getId());
            if (writeBackConfigById != null) {
                List<WriteBackRuleConfig> backRuleConfigs = writeBackConfigById.getBackRuleConfigs();
                for (WriteBackRuleConfig writeBackRuleConfig : backRuleConfigs) {
                    String sourceBillType = writeBackRuleConfig.getSourceBillType();
                    String recordColumn = writeBackRuleConfig.getSourceColumn();

                    // A write-back rule reads its source column from the source bill, so that
                    // column is added to the source bill type's set.
                    MapUtils.mapGetSetValue(entityConfigedFields,sourceBillType).add(recordColumn);
                }
            }
        }

        // 2、存储关系配置
        Collection<RecordMappingConfig> allConfig = configManager.getAllConfig();
        for (RecordMappingConfig mappingConfig : allConfig) {

            String srcEntity = mappingConfig.getSrcEntity();
            Set<String> needFields = entityConfigedFields.get(srcEntity);
            // 未配置取数的实体不处理
            if (needFields == null) {
                // Here the map is read with plain get and a null check. A mapping whose source
                // entity has no entry from step 1 is therefore skipped instead of getting a new
                // set.
                continue;
            }
            List<RecordColumnConfig> recordColumnConfigs = mappingConfig.getRecordColumnConfigs();
            for (RecordColumnConfig columnConifg : recordColumnConfigs) {
                // 0 原单取值
                if ("0".equals(columnConifg.getSelectValue())) {
                    // Select value "0" means the column takes the source field's value directly,
                    // so only that field is needed.
                    needFields.add(columnConifg.getSourceColumn());
                } else {
                    // The "curdata" expression stands for the whole current data row, so no single
                    // variable needs to be loaded for it.
                    if ("curdata".equals(columnConifg.getExpression())){
                        // 当前数据的整体json数据,无须替换
                        continue;
                    }
                    BOSExpression expr = new BOSExpression(columnConifg.getExpression());
                    // Any other expression is parsed and each variable it names becomes a field to
                    // load. For example, an expression using two fields of the source entity adds
                    // both of those field paths.
                    Set<String> fields = CommonUtils.wfTypeQfiterFieldPathDeal(srcEntity, expr.getVars());
                    needFields.addAll(fields);
                }
            }
        }
        // 3、方案组装配置信息
        List<SchemeConfig> allSchemeConfigs = configManager.getAllSchemeConfigs();
        for (SchemeConfig schemeConfig : allSchemeConfigs) {
            // 3.1、排序字段
            List<BillSortConfig> billSortConfigs = schemeConfig.getBillSortConfigs();
            for (BillSortConfig billSortConfig : billSortConfigs) {
                String sortBillEntity = billSortConfig.getSortBillEntity();
                String fieldNo = billSortConfig.getFieldNo();

                // Sort fields must be loaded so the scheme can order bills of that entity.
                MapUtils.mapGetSetValue(entityConfigedFields, sortBillEntity).add(fieldNo);
            }
            // 3.2、匹配规则配置
            MatchRuleConfig matchRuleConfig = configManager.getMatchRuleConfigBySchemeId(schemeConfig.getId(), schemeConfig.getWriteOffTypeId());
            // Match rules are looked up per scheme using the scheme id together with its write-off
            // type id, and a scheme with no match rule adds nothing here.
            if (matchRuleConfig != null){
                List<MatchRelationConfig> relationConfigs = matchRuleConfig.getRelationConfigs();
                for (MatchRelationConfig matchRelationConfig : relationConfigs) {
                    // 3.2.1 核销规则关联配置
                    Set<String> srcEntityField = MapUtils.mapGetSetValue(entityConfigedFields, matchRelationConfig.getSrcBillType());
                    Set<String> tgtEntityField = MapUtils.mapGetSetValue(entityConfigedFields, matchRelationConfig.getTargetBillType());
                    List<MatchConditionConfig> matchConfigs = matchRelationConfig.getMatchConditionConfigs();
                    for (MatchConditionConfig config : matchConfigs) {
                        IDataEntityProperty srcPropType = config.getSrcPropType();
                        if (srcPropType != null){
                            String srcBillFieldKey = config.getSrcBillFieldKey();
                            srcEntityField.add(srcBillFieldKey);
                            // Condition fields are added only when their property type resolved.
                            // When MatcherUtil says the property matches by master id, a second
                            // key is also added. For example, a condition on "material" then adds
                            // both "material" and "material.masterid".
                            if (MatcherUtil.isUseMasterid(srcPropType)){
                                srcEntityField.add(srcBillFieldKey + ".masterid");
                            }
                        }
                        IDataEntityProperty tgtPropType = config.getTgtPropType();
                        if (tgtPropType != null){
                            String targetBillFieldKey = config.getTargetBillFieldKey();
                            tgtEntityField.add(targetBillFieldKey);
                            if (MatcherUtil.isUseMasterid(tgtPropType)){
                                tgtEntityField.add(targetBillFieldKey + ".masterid");
                            }
                        }
                    }
                }
            }
            // 3.3、分摊规则配置
            Long shareRuleId = schemeConfig.getShareRuleId();
            if (shareRuleId != null) {
                // A scheme with a non-null share rule id has that rule loaded and each of its
                // share-bill configs walked.
                ShareRuleConfig shareRuleConfig = configManager.getShareRuleConfigById(shareRuleId);
                List<ShareRuleBillConfig> shareBillConfigs = shareRuleConfig.getShareBillConfigs();
                for (ShareRuleBillConfig shareRuleBillConfig : shareBillConfigs) {
                    // 3.3.1、分摊单据条件
                    String shareBillEntity = shareRuleBillConfig.getBillType();
                    MapUtils.mapGetSetValue(entityConfigedFields,shareBillEntity).addAll(
                            CommonUtils.wfTypeQfiterFieldPathDeal(shareBillEntity, shareRuleBillConfig.getFieldList()));
                    // 3.3.2、分子
                    NumeratorConfig numerator = shareRuleBillConfig.getNumerator();
                    String billEntity = numerator.getBillEntity();
                    Set<String> numNeedFields = MapUtils.mapGetSetValue(entityConfigedFields, billEntity);
                    // The numerator entity needs its own listed fields plus its write-off calc
                    // field and the fields its main-field calc plugin declares.
                    numNeedFields.addAll(numerator.getFieldList());
                    // 工作流字段
                    WFFieldInfo wfFieldInfo = numerator.getWfFieldInfo();
                    String wfCalcFieldIdName = wfFieldInfo.getWfCalcFieldIdName();
                    numNeedFields.add(wfCalcFieldIdName);
                    List<String> mainFields = wfFieldInfo.getMainFieldCalClass().calNeedFields();
                    numNeedFields.addAll(mainFields);
                    // 3.3.3、分摊依据匹配
                    DenomBillMatchConfig denomMatchConfigs = shareRuleBillConfig.getDenomMatchConfigs();
                    if (denomMatchConfigs != null){
                        List<String> srcFields = denomMatchConfigs.getSrcConfigs();
                        // The denominator match source fields are added to the numerator entity's
                        // set, not to the share bill entity's set.
                        numNeedFields.addAll(srcFields);
                    }
                }
            }
        }

        // 4、审批流核销配置
        List<WorkflowSchemeConfig> allWorkflowScheme = this.getConfigManager().getAllWorkflowScheme();
        for (WorkflowSchemeConfig wfSchemeConfig: allWorkflowScheme){
            List<WorkflowBillOperateConfig> operateConfigs = wfSchemeConfig.getOperateConfigs();
            for (WorkflowBillOperateConfig opConfig : operateConfigs) {
                String billType = opConfig.getBillType();
                Set<String> needFields = MapUtils.mapGetSetValue(entityConfigedFields,billType);
                // Workflow operation filter fields go through the same path processing as the
                // write-off type filters in step 1.
                Set<String> fields = CommonUtils.wfTypeQfiterFieldPathDeal(billType, opConfig.getFieldList());
                needFields.addAll(fields);
            }
        }

        // 5、自定义单据明细字段配置
        DynamicObjectCollection billFieldInfos = QueryServiceHelper.query("msmod_loadbillfield",
                "billentity, entryentity.fieldkey,entryentity.reffield", new QFilter("billentity", "in", entityConfigedFields.keySet())
                        .toArray());
        // The query selects entry fields, so each row carries one configured field of a bill
        // entity. One entity can therefore appear in many rows, and each row adds its own field to
        // that entity's set.
        for (DynamicObject fieldConfig : billFieldInfos) {
            String billEntity = fieldConfig.getString("billentity");
            String fieldKey = fieldConfig.getString("entryentity.fieldkey");

            Set<String> configFields = MapUtils.mapGetSetValue(entityConfigedFields,billEntity);
            configFields.add(fieldKey);
            String reffield = fieldConfig.getString("entryentity.reffield");
            if (StringUtils.isNotEmpty(reffield)) {
                String[] reffields = reffield.split(",");
                for (String field : reffields) {
                    // Each comma-separated referenced property is appended to the field key. For
                    // example, field key "material" with reffield "number,name" adds
                    // "material.number" and "material.name".
                    configFields.add(fieldKey + "." + field);
                }
            }
        }

        // 将字段添加到管理器中
        BillFieldInfoManager billFieldInfo = this.getExecuteContext().getBillFieldInfo();
        for (Map.Entry<String, Set<String>> entityConfigField : entityConfigedFields.entrySet()) {
            String entity = entityConfigField.getKey();
            Set<String> fields = entityConfigField.getValue();
            for (String field : fields) {
                // Registration happens once per entity and field pair, and the sets already
                // removed any duplicates gathered across the steps.
                billFieldInfo.addFullFieldKey(entity, field);
            }
        }
    }

    /**
     * 添加固定字段：id、billno，以及单据头上的主组织字段
     *
     * @param billEntity 单据实体标识
     * @return 固定字段列表
     */
    private Set<String> addFixFields(String billEntity) {
        // Always returns "id" and "billno". "org" is added only when the entity metadata has an
        // "org" property whose parent is the bill head entity type, so an org field that sits on
        // an entry is left out.
        Set<String> fileds  = new HashSet<>(16);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billEntity);
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        // 存在主组织且主组织在单据头上，添加org字段
        IDataEntityProperty orgPro = allFields.get("org");
        if (orgPro  != null && orgPro.getParent() != null && orgPro.getParent() instanceof BillEntityType){
            fileds.add("org");
        }
        fileds.add("id");
        fileds.add("billno");

        return fileds;
    }

}
