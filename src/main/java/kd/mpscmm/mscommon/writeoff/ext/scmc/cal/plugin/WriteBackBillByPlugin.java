/*
 * Runs inside a distributed-transaction write-off step and pushes each write-off type's records to
 * eventual-consistency services. The inherited resolveWFRecords groups records by type into a
 * CommonParam and a business-info list. A fresh global id is stamped on every dispose map. AP
 * types write back purchase documents and, when the purchase isCQConfig check is true, supplier
 * collaboration. AR types write back sales documents. The sales-out type then also writes back the
 * financial AR bill and performance-cost carry-forward. After all types are handled, kit-child
 * verified quantities are updated directly in the sales-out entry table when the record entity has
 * producttype.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeObjConst;
import kd.mpscmm.mscommon.writeoff.common.helper.ECServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.ext.scmc.writeback.AbstractWriteBackBillByMService;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IKdtxWfPlugin;

/**
 * 单据核销关联服务扩展实现
 */
public class WriteBackBillByPlugin extends AbstractWriteBackBillByMService implements IKdtxWfPlugin {
	// 日志处理类
	protected final static Log logger = LogFactory.getLog(WriteBackBillByPlugin.class);

	@Override public Set<Long> getWriteOffTypeIds() {
		return CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_PUR, WriteOffTypeIdConst.HXLB_SALE,
			WriteOffTypeIdConst.HXLB_PRODUCT_OM, WriteOffTypeIdConst.HXLB_PUR_RED_FLUSH,
			WriteOffTypeIdConst.HXLB_PURRECEIVE, WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH,
			WriteOffTypeIdConst.HXLB_REVCF_RED_FLUSH, WriteOffTypeIdConst.HXLB_OM_PUR);
	}

	@Override public void kdtxWfPlugin(List<DynamicObject> records, Map<String, Object> kdtxRecordParam)
		throws KDBizException {
		logger.info("进入核销方法WriteBackBillByPlugin");
		// 转换为每种核销类型对应的集合
		Map<Long, Object[]> paramMap = resolveWFRecords(records);

		// 循环每种核销类型集合，将封装好的参数发给一致性服务
		for (Map.Entry<Long, Object[]> key2Params : paramMap.entrySet()) {
			Long key = key2Params.getKey();

			Object[] params = key2Params.getValue();
			// Each value is a two-element array: the CommonParam first and the business-info list
			// second.
			CommonParam ecParam = (CommonParam)params[0];
			List<String> businessInfo = (List<String>)params[1];
			List<Map<String, Object>> disposeList = (List<Map<String, Object>>)ecParam.get("disposeList");

			// 生成本次反写的唯一标识
			long uniqueKey = getUniqueKey();
			// The dispose maps are the same objects held in ecParam, so the key set here travels
			// with the request.
			for (Map<String, Object> map : disposeList) {
				map.put("uniquekey", uniqueKey);
			}

			// 应付类核销调用采购的服务，反写来源单据
			if (isAPWriteOff(key)) {
				logger.info("调用核销反写入库单，请求参数：" + ecParam);
				try {
					// Any failure here is logged and rethrown as KDBizException, which fails the
					// whole step before any later service is called.
					ECServiceHelper.execute("msmod_writeoff_mservice",// 取值变量
						"msmod_writeoff_wbpur",// 取值配置项
						"fi", "ap", "scm", "ApVerifyWBPurEC", businessInfo, ecParam, "");
				} catch (Exception e) {
					logger.error("调用最终一致性失败。", e);
					throw new KDBizException(ResManager.loadKDString("调用最终一致性失败。",
						"WriteBackBillByPlugin_0", "mpscmm-mscommon-writeoff"));
				}
				// 判断采购服务的配置项，开启时反写供应商协同
				Boolean isCQConfig = doPurService();
				if (isCQConfig) {
					// A second id overwrites the first on the same shared maps. The supplier
					// collaboration call therefore carries its own key, and the purchase call has
					// already been sent.
					uniqueKey = getUniqueKey();
					for (Map<String, Object> map : disposeList) {
						map.put("uniquekey", uniqueKey);
					}
					CommonParam ecParam2 = new CommonParam();
					ecParam2.put("isverify", true);
					ecParam2.put("disposelist", disposeList);
					logger.info("调用核销反写供应商协同,请求参数:" + ecParam2);
					// Unlike the purchase call, this call is not wrapped, so its exceptions
					// propagate unchanged.
					ECServiceHelper.execute("msmod_writeoff_mservice", "msmod_writeoff_wbsmcpur", "scm", "pur", "scm",
						"IVerifyService", ecParam2, "");
				}
				// 应收类核销调用销售这边的服务，反写来源单据
			} else if (isARWriteOff(key)) {
				logger.info("调用核销反写出库单，请求参数:" + ecParam);
				try {
					ECServiceHelper.execute("msmod_writeoff_mservice",// 取值变量
						"msmod_writeoff_wbsal",// 取值配置项
						"fi", "ar", "scm", "ArVerifyWBSalEC", businessInfo, ecParam, "");
				} catch (Exception e) {
					logger.error("调用最终一致性失败。", e);
					throw new KDBizException(ResManager.loadKDString("调用最终一致性失败。",
						"WriteBackBillByPlugin_0", "mpscmm-mscommon-writeoff"));
				}

				// 判断是不是单独销售出库核销
				if (WriteOffTypeObjConst.WFTYPE_SALOUT.compareTo(key) == 0) {
					// 反写来源单据后，接着反写财务应收单
					for (Map<String, Object> map : disposeList) {
						// isverify is set on the shared maps, so the later performance-cost loop
						// reads the same, now flagged, entries.
						map.put("isverify", true);
					}
					CommonParam ecParam2 = new CommonParam();
					ecParam2.put("disposeList", disposeList);
					logger.info("调用核销反写财务应收单,请求参数：" + ecParam2);
					ECServiceHelper.execute("msmod_writeoff_mservice",// 取值变量
						"msmod_writeoff_wbfiar",// 取值配置项
						"fi", "ar", "scm", "ArVerifyDisposeECService", ecParam2, "");

					CommonParam performanceCostEcParam = new CommonParam();
					Set<Object> recordIds = new HashSet<>(16);
					Set<Object> salOutIds = new HashSet<>(16);
					Set<Object> salOutEntryIds = new HashSet<>(16);
					Set<Object> revcfmIds = new HashSet<>(16);
					Set<Object> revcfmEntryIds = new HashSet<>(16);
					for (Map<String, Object> disposeMap : disposeList) {
						// 冲销或已冲销的记录不反写履约成本结转
						Map<String, Object> asstData = ((List<Map<String, Object>>)disposeMap.get("asstdata")).get(0);
						// A null flag counts as false. For example, ischargeoff=false with
						// hadchargeoff=true still skips the entry.
						if ((asstData.get("ischargeoff") != null && ((Boolean)asstData.get("ischargeoff")))
							|| (asstData.get("hadchargeoff") != null && (Boolean)asstData.get("hadchargeoff"))) {
							continue;
						}

						// The ids go into sets, so duplicate bills or entries across dispose maps
						// are sent once.
						revcfmIds.add(asstData.get("asstpk"));
						revcfmEntryIds.add(asstData.get("asstentrypk"));
						salOutIds.add(disposeMap.get("pk"));
						salOutEntryIds.add(disposeMap.get("entrypk"));
						recordIds.add(disposeMap.get("recordid"));
					}
					performanceCostEcParam.put("isreserve", true);
					performanceCostEcParam.put("recordids", recordIds);
					performanceCostEcParam.put("ids", salOutIds);
					performanceCostEcParam.put("entryids", salOutEntryIds);
					performanceCostEcParam.put("revcfmids", revcfmIds);
					performanceCostEcParam.put("revcfmentryids", revcfmEntryIds);
					logger.info("WriteBackBillByPlugin调用核销结转履约成本一致性处理,请求参数：" + performanceCostEcParam.toString());
					ECServiceHelper.execute("msmod_writeoff_mservice",// 取值变量
						"msmod_writeoff_arperformanceCost",// 取值配置项
						"fi", "ar", "scm", "PerformanceCostsDisposeVerifyECService", performanceCostEcParam, "");
				}
			}
		}

		// The first record is read here, so records must be non-empty. Only its entity type
		// decides whether the kit-child pass runs.
		boolean hasProductType = records.get(0).getDataEntityType().getProperties().containsKey("producttype");
		if (hasProductType) {
			// 反写套件子项的核销数量
			doChildRecordWriteBack(records);
		}
	}

	/**
	 * Moves kit-child quantities from unverified to verified on sales-out entries for every
	 * sales-out kit-parent record in this batch.
	 */
	private void doChildRecordWriteBack(List<DynamicObject> records) {
		Set<Integer> writeOffSeqSet = new HashSet<>(16);
		Set<Long> pidSet = new HashSet<>(16);
		for (DynamicObject dynamicObject : records) {
			// The type id is read through the flat writeofftypeid_id field and compared with the
			// sales-out constant.
			Long writeTypeId = dynamicObject.getLong("writeofftypeid_id");
			if (WriteOffTypeObjConst.WFTYPE_SALOUT.compareTo(writeTypeId) == 0
				&& "kitparent".equals(dynamicObject.getString("producttype"))) {
				writeOffSeqSet.add(dynamicObject.getInt("verifyseq"));
				pidSet.add(dynamicObject.getLong("pid"));
			}
		}
		if (writeOffSeqSet.isEmpty()) {
			logger.info("WriteBackBillByPlugin:没有套件父项核销记录");
			return;
		}

		// The seq and pid conditions are separate IN lists, so a child matching one parent's seq
		// and another parent's pid is also selected.
		QFilter childRecordQ = new QFilter("verifyseq", "in", writeOffSeqSet);
		childRecordQ.and("pid", "in", pidSet);
		childRecordQ.and("producttype", "=", "kitchild");

		List<Object[]> paramList = new ArrayList<>(16);
		try (DataSet childRecordDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_salwfrecord",
			"producttype,verifyqty,verifybaseqty,billid,billentryid", childRecordQ.toArray(), null)) {
			for (Row row : childRecordDS) {
				if (!"kitchild".equals(row.getString("producttype"))) {
					continue;
				}
				BigDecimal verifyQty = row.getBigDecimal("verifyqty");
				BigDecimal verifyBaseQty = row.getBigDecimal("verifybaseqty");

				Long billId = row.getLong("billid");
				Long billEntryId = row.getLong("billentryid");
				// The order matches the SQL placeholders. For example, a child with verifyqty 2 and
				// verifybaseqty 4 gives funverifyqty -2, fverifyqty +2, funverifybaseqty -4 and
				// fverifybaseqty +4 on entry billentryid of bill billid.
				Object[] param = {verifyQty, verifyQty, verifyBaseQty, verifyBaseQty, billEntryId, billId};
				paramList.add(param);

			}
		}
		// On any exception the handle is marked for rollback before rethrowing, so a partly
		// applied batch is not committed.
		try (TXHandle h = TX.required()) {
			try {
				if (!paramList.isEmpty()) {
					String sql = "update t_im_saloutbillentry_r set  funverifyqty = funverifyqty-?,fverifyqty = fverifyqty+?,  funverifybaseqty = funverifybaseqty-?,fverifybaseqty = fverifybaseqty+?  where fentryid=? and fid = ?";
					logger.info("SQL:" + sql);
					logger.info("Param:" + SerializationUtils.toJsonString(paramList));
					DB.executeBatch(new DBRoute("scm"), sql, paramList);
				}
			} catch (Exception e) {
				h.markRollback();
				throw e;
			}
		}
	}

	private Boolean doPurService() {
		// The returned Boolean is unboxed by the caller's if test.
		return (Boolean)DispatchServiceHelper.invokeBizService("scm", "pur", "IBillGenericService", "isCQConfig");
	}

	private long getUniqueKey() {
		// A new global id is generated on each call, so every call site gets a distinct key.
		return DB.genGlobalLongId();
	}
}
