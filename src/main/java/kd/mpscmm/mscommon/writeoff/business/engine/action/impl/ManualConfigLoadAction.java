/*
 * Loads the configs a page-driven manual write-off needs into the config manager. It loads the
 * enabled write-off type named by the request's type id, the record mappings that type refers to,
 * and the enabled scheme whose id is stored under "sub_wf_scheme" in the request's schema map.
 * Each is read through the business data cache and built into its config object before being
 * added. A disabled or missing type or scheme is simply not registered here.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.vo.RecordMappingConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.SchemeConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.AbstractManualReqParam;

/**
 * 页面手动核销加载相关配置
 *
 */
public class ManualConfigLoadAction extends AbstractLoadConfigParamAction<AbstractManualReqParam> {

    @Override
    protected void loadConfig() {
        AbstractManualReqParam reqParam = getReqParam();
        // 获取核销类型配置
        Long wfTypeId = reqParam.getWfTypeId();
        QFilter writeOffTypefilter = new QFilter("id", "=", wfTypeId)
                .and("enable", "=", Boolean.TRUE);
        DynamicObject writeOffObj = BusinessDataServiceHelper.loadSingleFromCache("msmod_writeofftype", writeOffTypefilter.toArray());
        // 获取核销类型对应的关系映射
        Set<Long> recordMappingIds = new HashSet<>(16);
        // Record mapping ids come only from a loaded type, so without one the set stays empty and
        // the mapping query below has an empty "in" list.
        if (writeOffObj != null) {
            WriteOffTypeConfig wftypeConfig = WriteOffTypeConfig.build(writeOffObj, this.getExecuteContext().getWfParam());
            this.getConfigManager().addWriteOffTypeConfig(wftypeConfig);
            recordMappingIds.addAll(wftypeConfig.getRecordMappingIdByWfType());
        }
        // 获取关系映射配置
        QFilter mappingFilter = new QFilter("id", "in", recordMappingIds);
        // Every mapping found for the collected ids is built and registered.
        Map<Object, DynamicObject> allRecordMappingObjs = BusinessDataServiceHelper.loadFromCache("sbs_billfieldmapping", mappingFilter.toArray());
        for (DynamicObject mapping : allRecordMappingObjs.values()) {
            RecordMappingConfig rmConfig = RecordMappingConfig.build(mapping);
            this.getConfigManager().addRecordMappingConfig(rmConfig);
        }

        // 获取核销方案配置
        Long schemeId = (Long) reqParam.getSchemaMap().get("sub_wf_scheme");
        QFilter schemeFilter = new QFilter("id", "=", schemeId)
                .and("enable", "=", Boolean.TRUE);
        DynamicObject schemeEntity = BusinessDataServiceHelper.loadSingleFromCache("msmod_scheme",
                schemeFilter.toArray());
        // The scheme is registered through addSchemeContextConfig only when an enabled scheme with
        // that id was found.
        if (schemeEntity != null) {
            SchemeConfig schemeConfig = SchemeConfig.build(schemeEntity);
            this.getConfigManager().addSchemeContextConfig(schemeConfig);
        }

    }

}
