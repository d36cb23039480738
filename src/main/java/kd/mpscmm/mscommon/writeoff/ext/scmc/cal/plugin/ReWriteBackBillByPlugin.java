/*
 * Routes un-write-off write-back for purchase, sales, outsourcing and red-flush write-off types.
 * kdtxBackWfPlugin separates sales outbound kitchild records, which are written back by direct SQL
 * on the outbound entry table. It passes the rest through the inherited resolveWFRecords and sends
 * each resulting group to distributed-transaction services. Payable-side groups go to the purchase
 * receipt write-back and, when the collaboration config is on, to supplier collaboration.
 * Receivable-side groups go to the sales outbound write-back and, for the sales outbound type,
 * also to the receivable bill and the performance cost service.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.sdk.ext.consumer.ECServiceHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeObjConst;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.ext.scmc.writeback.AbstractWriteBackBillByMService;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IKdtxUnWfPlugin;

public class ReWriteBackBillByPlugin extends AbstractWriteBackBillByMService implements IKdtxUnWfPlugin {

	protected static final Log logger = LogFactory.getLog(ReWriteBackBillByPlugin.class);

	@Override
	public Set<Long> getWriteOffTypeIds() {
		return CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_PUR, WriteOffTypeIdConst.HXLB_SALE,
				WriteOffTypeIdConst.HXLB_PRODUCT_OM, WriteOffTypeIdConst.HXLB_PUR_RED_FLUSH,
				WriteOffTypeIdConst.HXLB_PURRECEIVE, WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH,
				WriteOffTypeIdConst.HXLB_REVCF_RED_FLUSH, WriteOffTypeIdConst.HXLB_OM_PUR);
	}

	@Override
	public void kdtxBackWfPlugin(List<DynamicObject> records) {
		List<DynamicObject> childRecords = new ArrayList<>(16);
		List<DynamicObject> otherRecords = new ArrayList<>(16);

		// Only the first record is checked, so the list must not be empty and all records are
		// taken to share one entity type.
		boolean hasProductType = records.get(0).getDataEntityType().getProperties().containsKey("producttype");
		for (DynamicObject record : records) {
			Long writeTypeId = record.getLong("writeofftypeid_id");

			// 销售出库的套件子项记录单独反写
			if (hasProductType && WriteOffTypeObjConst.WFTYPE_SALOUT.compareTo(writeTypeId) == 0
					&& "kitchild".equals(record.getString("producttype"))) {
				childRecords.add(record);
				continue;
			}
			otherRecords.add(record);
		}

		// The groups are keyed by a value that isAPWriteOff, isARWriteOff and the WFTYPE_SALOUT
		// comparison use to choose the services to call.
		Map<Long, Object[]> paramMap = resolveWFRecords(otherRecords);
		for (Map.Entry<Long, Object[]> entry : paramMap.entrySet()) {
			Long key = entry.getKey();
			Object[] params = entry.getValue();
			CommonParam ecParam = (CommonParam) params[0];
			List<Map<String, Object>> disposeList = (List<Map<String, Object>>) ecParam.get("disposeList");

			// 为本次反写数据生成唯一键
			long uniqueKey = getUniqueKey();
			for (Map<String, Object> dispose : disposeList) {
				dispose.put("uniquekey", uniqueKey);
			}
			if (isAPWriteOff(key)) {
				// 采购入库反写
				logger.info("调用核销反写入库单，请求参数：" + ecParam);
				ECServiceHelper.execute("msmod_backwriteoff_mservice", "msmod_backwriteoff_wbpur",
						"fi", "ap", "scm", "ApUnVerifyWBPurEC", ecParam, "");

				// 判断是否存在协同开关
				Boolean isCQConfig = doPurService();

				if (isCQConfig) {
					// The supplier call gets its own key, written into the same dispose maps after
					// the receipt call has already run.
					long uniqueKey2 = getUniqueKey();
					for (Map<String, Object> dispose : disposeList) {
						dispose.put("uniquekey", uniqueKey2);
					}
					// 调用反写供应商协同
					CommonParam ecParam2 = new CommonParam();
					ecParam2.put("isverify", false);
					ecParam2.put("disposelist", disposeList);

					logger.info("调用核销反写供应商协同,请求参数：" + ecParam2);
					ECServiceHelper.execute("msmod_backwriteoff_mservice", "msmod_backwriteoff_wbsmcpur",
							"scm", "pur", "scm", "IVerifyService", ecParam2, "");
				}

			} else if (isARWriteOff(key)) {
				// 销售出库反写
				logger.info("调用核销反写出库单,请求参数:" + ecParam);
				ECServiceHelper.execute("msmod_backwriteoff_mservice", "msmod_backwriteoff_wbsal", "fi",
						"ar", "scm", "ArUnVerifyWBSalEC", ecParam, "");

				// 反写财务应收单
				if (WriteOffTypeObjConst.WFTYPE_SALOUT.compareTo(key) == 0) {
					// isverify false on each dispose entry tells the receivable bill service that
					// this is an un-write-off.
					for (Map<String, Object> dispose : disposeList) {
						dispose.put("isverify", false);
					}
					CommonParam ecParam2 = new CommonParam();
					ecParam2.put("disposeList", disposeList);
					logger.info("调用核销反写财务应收单,请求参数:" + ecParam2);
					ECServiceHelper.execute("msmod_backwriteoff_mservice", "msmod_backwriteoff_wbfiar", "fi", "ar",
							"scm", "ArVerifyDisposeECService", ecParam2, "");
					
					// 调用核销反写结转履约成本一致性处理
					CommonParam performanceCostEcParam = new CommonParam();
					Set<Object> recordIds = new HashSet<>(16);
					Set<Object> salOutIds = new HashSet<>(16);
					Set<Object> salOutEntryIds = new HashSet<>(16);
					Set<Object> revcfmIds = new HashSet<>(16);
					Set<Object> revcfmEntryIds = new HashSet<>(16);
					for (Map<String, Object> dispose : disposeList) {
						@SuppressWarnings("unchecked")
						Map<String, Object> asstData = ((List<Map<String, Object>>) dispose.get("asstdata")).get(0);
						// Only the first asstdata entry is read; entries whose ischargeoff or
						// hadchargeoff flag is true are left out of every id set.
						if ((asstData.get("ischargeoff") != null && (Boolean) asstData.get("ischargeoff"))
								|| (asstData.get("hadchargeoff") != null && (Boolean) asstData.get("hadchargeoff"))) {
							// 已冲销履约成本的，无需处理一致性
							continue;
						}
						revcfmIds.add(asstData.get("asstpk"));
						revcfmEntryIds.add(asstData.get("asstentrypk"));
						salOutIds.add(dispose.get("pk"));
						salOutEntryIds.add(dispose.get("entrypk"));
						recordIds.add(dispose.get("recordid"));
					}
					// isreserve false marks this consistency call as part of an un-write-off.
					performanceCostEcParam.put("isreserve", false);
					performanceCostEcParam.put("recordids", recordIds);
					performanceCostEcParam.put("ids", salOutIds);
					performanceCostEcParam.put("entryids", salOutEntryIds);
					performanceCostEcParam.put("revcfmids", revcfmIds);
					performanceCostEcParam.put("revcfmentryids", revcfmEntryIds);
					logger.info("ReWriteBackBillByPlugin调用核销结转履约成本一致性处理,请求参数：" + performanceCostEcParam.toString());
					ECServiceHelper.execute("msmod_backwriteoff_mservice",
							"msmod_writeoff_arperformanceCost", "fi", "ar", "scm",
							"PerformanceCostsDisposeVerifyECService", performanceCostEcParam, "");
				}
			}
		}

		// Kit child records are written back only after all grouped service calls have been made.
		if (!childRecords.isEmpty()) {
			doChildRecordWriteBack(childRecords);
		}

	}

	/**
	 * Moves each record's verified quantity back to unverified on its outbound entry. For example,
	 * a verifyqty of 3 adds 3 to funverifyqty and takes 3 from fverifyqty, and the base quantities
	 * change the same way. The parameter order follows the placeholders: two unit quantities, two
	 * base quantities, then the entry id and the bill id.
	 */
	private void doChildRecordWriteBack(List<DynamicObject> childRecords) {
		List<Object[]> paramList = new ArrayList<>(16);
		for (DynamicObject record : childRecords) {
			BigDecimal verifyQty = record.getBigDecimal("verifyqty");
			BigDecimal verifyBaseQty = record.getBigDecimal("verifybaseqty");
			Long billId = record.getLong("billid");
			Long billEntryId = record.getLong("billentryid");
			Object[] param = new Object[] { verifyQty, verifyQty, verifyBaseQty, verifyBaseQty, billEntryId, billId };
			paramList.add(param);
		}
		// TX.required runs the batch inside a transaction; any failure marks it for rollback and
		// is rethrown to the caller.
		try (TXHandle txHandle = TX.required()) {
			try {
				if (!paramList.isEmpty()) {
					String sql = "update t_im_saloutbillentry_r set "
							+ " funverifyqty = funverifyqty+?,fverifyqty = fverifyqty-?, "
							+ " funverifybaseqty = funverifybaseqty+?,fverifybaseqty = fverifybaseqty-? "
							+ " where fentryid=? and fid = ?";
					logger.info("SQL:" + sql);
					logger.info("Param:" + SerializationUtils.toJsonString(paramList));
					DB.executeBatch(new DBRoute("scm"), sql, paramList);
				}
			} catch (Exception ex) {
				txHandle.markRollback();
				throw ex;
			}
		}
	}

	private Boolean doPurService() {
		// Casts the result of the purchase service's isCQConfig call, which decides whether
		// supplier collaboration is also written back.
		return (Boolean) DispatchServiceHelper.invokeBizService("scm", "pur", "IBillGenericService", "isCQConfig");
	}

	/**
	 * Each call returns a new global long id that tags one service call's dispose data.
	 */
	private long getUniqueKey() {
		// 调用全局ID生成uniquekey
		return DB.genGlobalLongId();
	}
}
