/*
 * Recomputes the verify status of AP financial bills, AR financial bills and revenue-confirmation
 * bills at the end of write-off or un-write-off writeback. It acts only on the fi route and only
 * for records whose entity inherits msmod_mainassisttpl. Bill ids referenced by record heads and
 * entries are grouped by entity type. Each group is queried with per-bill sums of unverified and
 * verified quantity, and each sum pair is mapped to a status value. The values are then
 * batch-written to the matching table. Because status comes from current quantities, the same path
 * serves both extension points it implements.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IUnWfEndWriteBackPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWfEndWriteBackPlugin;

/**
 * <h2>财务应付单、财务应收单、收入确认单反写核销状态</h2>
 *
 */
public class WriteBackVerifyStatusPlugin implements IWfEndWriteBackPlugin, IUnWfEndWriteBackPlugin {
	private static final Log logger = LogFactory.getLog(WriteBackVerifyStatusPlugin.class);

	@Override
	public Set<Long> getWriteOffTypeIds() {
		// 适用的核销类型
		return CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_PUR, WriteOffTypeIdConst.HXLB_SALE,
				WriteOffTypeIdConst.HXLB_REVCF_RED_FLUSH, WriteOffTypeIdConst.HXLB_INVOICE_RED_FLUSH,
				WriteOffTypeIdConst.HXLB_PURRECEIVE, WriteOffTypeIdConst.HXLB_PRODUCT_OM, WriteOffTypeIdConst.HXLB_OM_PUR);
	}

	@Override
	public void endWriteBack(String DBRouteKey, List<DynamicObject> records) {
		logger.info("endWriteBack开始");
		// 判断是否要处理
		if (!this.needHandle(DBRouteKey, records)) {
			return;
		}
		logger.info("endWriteBack-开始查询核销状态");
		Map<String, List<Object[]>> updateParams = buildParams(records);
		logger.info("endWriteBack-核销状态" + updateParams);
		flash2DB(updateParams);
		logger.info("endWriteBack-核销状态反写结束");
	}

	/**
	 * 执行sql
	 */
	private void flash2DB(Map<String, List<Object[]>> updateParams) {
		// Each entity's batch is a separate executeBatch on the fi route, and no transaction is
		// opened here.
		DBRoute dbRoute = new DBRoute("fi");
		for (Map.Entry<String, List<Object[]>> entry : updateParams.entrySet()) {
			String entity = entry.getKey();
			List<Object[]> params = entry.getValue();
			updateFiSql(dbRoute, entity, params);
		}
	}

	/**
	 * 通过DB.executeBatch执行
	 */
	private void updateFiSql(DBRoute dbRoute, String entity, List<Object[]> params) {
		DB.executeBatch(dbRoute, getUpdateSql(entity), params);
	}

	/**
	 * 根据不同的实体类型返回相应更新sql
	 */
	private String getUpdateSql(String entity) {
		if ("ap_finapbill".equals(entity)) {
			return "update t_ap_finapbill set fverifystatus = ? where fid = ?";
		}
		if ("ar_finarbill".equals(entity)) {
			return "update t_ar_finarbill set fverifystatus = ? where fid = ?";
		}
		// Any other entity falls through to the revenue-confirmation table. buildParams only emits
		// the three supported names, so this branch means ar_revcfmbill.
		return "update t_ar_revcfmbill set fverifystatus = ? where fid = ?";
	}

	/**
	 * 构建参数
	 */
	private Map<String, List<Object[]>> buildParams(List<DynamicObject> records) {
		Map<String, Set<Long>> entity2IdMap = new HashMap<>(4);
		// 根据不同的实体进行分类，分别查询不同的表
		for (DynamicObject record : records) {
			String entity = record.getString("billtype_id");
			Long id = record.getLong("billid");
			// Head and entry references feed the same per-entity id set, so a bill named in
			// several places is queried and updated once.
			if ("ap_finapbill".equals(entity) || "ar_finarbill".equals(entity) || "ar_revcfmbill".equals(entity)) {
				Set<Long> ids = entity2IdMap.computeIfAbsent(entity, k -> new HashSet<>(16));
				ids.add(id);
			}
			DynamicObjectCollection entry = record.getDynamicObjectCollection("entry");
			for (DynamicObject dynamicObject : entry) {
				String e_entity = dynamicObject.getString("e_billtype_id");
				Long e_id = dynamicObject.getLong("e_billid");
				if (!"ap_finapbill".equals(e_entity) && !"ar_finarbill".equals(e_entity) && !"ar_revcfmbill".equals(e_entity)) {
					continue;
				}
				Set<Long> ids = entity2IdMap.computeIfAbsent(e_entity, k -> new HashSet<>(16));
				ids.add(e_id);
			}
		}
		Map<String, List<Object[]>> resultMap = new HashMap<>(4);
		for (Map.Entry<String, Set<Long>> entry : entity2IdMap.entrySet()) {
			String entity = entry.getKey();
			Set<Long> ids = entry.getValue();
			QFilter filter = new QFilter("id", "in", ids);
			logger.info("endWriteBack-开始查询" + entity + "开始");
			// Grouping by id sums across all of a bill's entry rows. For example, entries with
			// unvqty 0 and 3 and vqty 5 and 0 give sums 3 and 5, which is partial.
			try (DataSet ds = QueryServiceHelper
					.queryDataSet(this.getClass().getName(), entity, getSelects(entity), filter.toArray(), null)
					.groupBy(new String[] { "id" }).sum("unvqty").sum("vqty").finish()) {
				for (Row row : ds) {
					Long id = row.getLong("id");
					BigDecimal unvqty = row.getBigDecimal("unvqty");
					BigDecimal vqty = row.getBigDecimal("vqty");
					// This test runs first, so a bill whose unverified and verified sums are both
					// 0 still gets the verified value.
					if (unvqty.compareTo(BigDecimal.ZERO) == 0) {
						Object[] params = new Object[] { getVerifyValue(entity), id };
						List<Object[]> list = resultMap.computeIfAbsent(entity, k -> new ArrayList<>(16));
						list.add(params);
						continue;
					}
					if (vqty.compareTo(BigDecimal.ZERO) != 0) {
						Object[] params = new Object[] { getPartVerifyValue(entity), id };
						List<Object[]> list = resultMap.computeIfAbsent(entity, k -> new ArrayList<>(16));
						list.add(params);
						continue;
					}
					// This is reached only when the unverified sum is nonzero and the verified sum
					// is zero, so the test is always true here.
					if (vqty.compareTo(BigDecimal.ZERO) == 0) {
						Object[] params = new Object[] { getUnVerifyValue(entity), id };
						List<Object[]> list = resultMap.computeIfAbsent(entity, k -> new ArrayList<>(16));
						list.add(params);
					}
				}
			}
			logger.info("endWriteBack-开始查询" + entity + "结束");
		}
		return resultMap;
	}

	/**
	 * For ap_finapbill this returns the numeric code "10". The other two entities use the word
	 * code "unverify". The partial and verified getters follow the same pattern.
	 */
	private Object getUnVerifyValue(String entity) {
		if ("ap_finapbill".equals(entity)) {
			return "10";
		}
		if ("ar_finarbill".equals(entity)) {
			return "unverify";
		}
		return "unverify";
	}

	private Object getPartVerifyValue(String entity) {
		if ("ap_finapbill".equals(entity)) {
			return "20";
		}
		if ("ar_finarbill".equals(entity)) {
			return "partverify";
		}
		return "partverify";
	}

	private String getVerifyValue(String entity) {
		if ("ap_finapbill".equals(entity)) {
			return "30";
		}
		if ("ar_finarbill".equals(entity)) {
			return "verified";
		}
		return "verified";
	}

	/**
	 * Both quantity columns are aliased to unvqty and vqty so one groupBy works for every entity.
	 * AP reads detailentry, while the other two read entry.
	 */
	private String getSelects(String entity) {
		if ("ap_finapbill".equals(entity)) {
			return "id,detailentry.unverifyquantity as unvqty,detailentry.verifyquantity as vqty";
		}
		if ("ar_finarbill".equals(entity)) {
			return "id,entry.e_unverifyqty as unvqty,entry.e_verifiedqty as vqty";
		}
		return "id,entry.e_unverifyqty as unvqty,entry.e_verifiedqty as vqty";
	}

	private boolean needHandle(String DBRouteKey, List<DynamicObject> records) {
		if (!"fi".equals(DBRouteKey) || records == null || records.isEmpty()) {
			return false;
		}
		// 判断主档类型
		String entity = records.get(0).getDataEntityType().getName();
		// The first record's entity is resolved through its inherit path to its parent type, and
		// only that parent's name is compared.
		MainEntityType entityType = EntityMetadataCache
				.getDataEntityTypeById(EntityMetadataCache.getDataEntityType(entity).getInheritPath());
		if (!"msmod_mainassisttpl".equals(entityType.getName())) {
			return false;
		}

		return true;
	}
}
