/*
 * Sends sale and out-red-flush write-off records to the costing service once the write-off record
 * strategy has run. The records' primary keys are collected, reloaded as ar_verifyrecord objects
 * with a fixed field list, and passed to the fi/cal CalBizService doService call under the action
 * name from getCalActionName. Empty input returns before any query, and an empty reload returns
 * before the dispatch.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

/**
 * 销售核销调用核算服务扩展点
 */
public class SaleWriteOffInvokeCalPlugin implements IWriteOffPlugin {

	private static final Log logger = LogFactory.getLog(SaleWriteOffInvokeCalPlugin.class);

	@Override
	public Set<Long> getWriteOffTypeIds() {
		return CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_SALE, WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH);
	}

	@Override
	public void afterWfRecordStrategy(List<DynamicObject> dataEntities) {

		if (dataEntities == null || dataEntities.isEmpty()) {
			return;
		}

		// Only the first record's entity type is checked, so every record is assumed to share it.
		boolean hasProductType = dataEntities.get(0).getDataEntityType().getProperties().containsKey("producttype");
		Set<Object> ids = new HashSet<>(16);
		for (DynamicObject dataEntity : dataEntities) {
			// 套件父项数据特殊处理
			if (hasProductType && Long.compare(WriteOffTypeIdConst.HXLB_SALE.longValue(),
					dataEntity.getDynamicObject("writeofftypeid").getLong("id")) == 0) {
				if("kitparent".equals(dataEntity.getString("producttype"))) {
					continue;
				}
			}
			ids.add(dataEntity.getPkValue());
		}
		logger.info("销售核销调用核算服务：" + ids);
		DynamicObject[] vrDatas = BusinessDataServiceHelper.load("ar_verifyrecord",
				"id,billid,verifyseq,billentryid,billtype,billno,verifyqty,billstatus,createtime,auditor,modifytime,auditdate,org,entry.e_billid,entry.e_billentryid,entry.e_billno,entry.e_billtype",
				new QFilter[] { new QFilter("id", "in", ids) });
		if (vrDatas == null || vrDatas.length == 0) {
			logger.info("销售核销调用核算服务查询结果为空");
			return;
		}
		DispatchServiceHelper.invokeBizService("fi", "cal", "CalBizService", "doService",
				new Object[] { getCalActionName(), null, vrDatas });
	}

	/**
	 * The fixed action name "SALEWRITEOFF" is the first element of the doService argument array.
	 */
	private Object getCalActionName() {
		return "SALEWRITEOFF";
	}

}
