/*
 * Turns a manual write-off request into match groups, with subclasses supplying the object groups
 * through getManuBillGroup. getBillGroup first merges the request's extra params into the
 * write-off type config's extended params. It then takes the first group as the main side and
 * stores the rest in the execute context. Only the main group's bill config and objects go on to
 * doGroup. There they are grouped by the scheme's match rule and then, when the scheme has a share
 * rule, split by it.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.mpscmm.mscommon.writeoff.business.config.vo.MatchRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.SchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule.ShareRuleConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffManualGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.AbstractManualReqParam;
import kd.mpscmm.mscommon.writeoff.common.helper.WriteOffGroupHelper;
import kd.sdk.mpscmm.mscommon.writeoff.params.SchemeContextConfig;

import org.apache.commons.collections.MapUtils;

/**
 * 手动核销单据分组抽象类
 *
 */
public abstract class AbstractManualBillGroupAction extends AbstractBillGroupAction {

    /**
     * The type config and the later config lookups are keyed by the request's write-off type id,
     * so the request param must be an AbstractManualReqParam or the cast fails. The main group is
     * removed before the list is saved, so the groups stored in the context never include it.
     */
    @Override
    protected List<WriteOffMatchGroup> getBillGroup() {

        AbstractManualReqParam reqParam = (AbstractManualReqParam) this.getExecuteContext().getReqParam();
        WriteOffTypeConfig wfTypeConfig = this.getConfigManager().getWfTypeConfigById(reqParam.getWfTypeId());
        // This writes into the ext-param map of the config object held by the config manager
        // rather than into a copy. Any later code that reads that config's ext params sees the
        // request values, and a request key with the same name replaces the configured value.
        if (MapUtils.isNotEmpty(reqParam.getParams())){
            wfTypeConfig.getWfExtParams().putAll(reqParam.getParams());
        }
        // 获取核销单分组数据
        List<WriteOffManualGroup> writeOffManualGroups = this.getManuBillGroup();
        // 获取并移除主核销方数据
        WriteOffManualGroup writeOffManualGroup = getMainWriteOffGroup(writeOffManualGroups);
        // 保存手动核销操作的数据
        this.getExecuteContext().addWriteOffManualGroups(writeOffManualGroups);
        // 执行分组
        return doGroup(writeOffManualGroup.getBillTypeConfig(), writeOffManualGroup.getWriteOffObjects());
    }

    /**
     * 获取核销对象分组数据
     *
     * @return 单据分组数据
     */
    protected abstract List<WriteOffManualGroup> getManuBillGroup();

    /**
     * 获取并移除单据分组中的主核销方数据
     *
     * @param writeOffManualGroups 单据分组数据
     * @return 主核销方组信息
     */
    protected WriteOffManualGroup getMainWriteOffGroup(List<WriteOffManualGroup> writeOffManualGroups) {

        WriteOffManualGroup writeOffManualGroup = writeOffManualGroups.get(0);
        // The first element is removed before the null check, so the caller's list loses it even
        // when the call then throws.
        writeOffManualGroups.remove(0);
        if (writeOffManualGroup == null) {
            throw new KDBizException(ResManager.loadKDString("核销主辅方核销对象为空。", "AbstractManualBillGroupAction_0", "mpscmm-mscommon-writeoff", new Object[0]));
        }
        return writeOffManualGroup;
    }

    /**
     * 执行分组
     *
     * @param billTypeConfig 单据类型配置
     * @param writeObjects   待核销单据
     * @return 已分组的单据
     */
    protected final List<WriteOffMatchGroup> doGroup(WriteOffBillConfig billTypeConfig, List<WriteOffObject> writeObjects) {
        // 1.未有数据且不为单单据自动核销，不分组，返回空集合
        if (writeObjects.isEmpty() && !this.isSingle()) {
            // When isSingle() is true an empty object list is not short-circuited here and still
            // goes through match-rule grouping below.
            return Collections.emptyList();
        }

        // 2.匹配规则分组
        AbstractManualReqParam reqParam = (AbstractManualReqParam) this.getExecuteContext().getReqParam();
        SchemeContextConfig schemeContextConfig = reqParam.getSchemeContextConfig();
        // 获取核销类型配置
        WriteOffTypeConfig wfTypeConfig = this.getConfigManager().getWfTypeConfigById(reqParam.getWfTypeId());
        // 核销方案配置
        SchemeConfig schemeConfig = this.getConfigManager().getSchemeConfigById(schemeContextConfig.getSchemeId(), wfTypeConfig.getId());
        // 核销匹配规则配置
        MatchRuleConfig matchRule = this.getConfigManager().getMatchRuleConfigBySchemeId(schemeConfig.getId(), wfTypeConfig.getId());
        // The scheme is resolved from the scheme context's scheme id plus the type id, and the
        // match rule from that scheme's id plus the type id. The plugin factory is passed on so
        // extension plugins can take part in grouping.
        List<WriteOffMatchGroup> writeOffMatchGroups = WriteOffGroupHelper.groupByMatchRule(wfTypeConfig, billTypeConfig,
                schemeContextConfig, schemeConfig, matchRule, writeObjects, this.getExecuteContext().getPluginFactory());
        if (writeOffMatchGroups.isEmpty()) {
            // 未分出组返回空集合
            return Collections.emptyList();
        }

        // 3.根据分摊规则把分摊的单据独立出来
        ShareRuleConfig shareRuleConfig = this.getConfigManager().getShareRuleConfigById(schemeConfig.getShareRuleId());
        // Share-rule splitting only happens when the scheme's share rule id resolves to a config.
        // Otherwise the match-rule groups are returned unchanged.
        if (shareRuleConfig != null && !writeOffMatchGroups.isEmpty()) {
            writeOffMatchGroups = WriteOffGroupHelper.splitByShareRule(writeOffMatchGroups, shareRuleConfig);
        }
        // 分组结果返回
        return writeOffMatchGroups;
    }
}
