/*
 * Splits sales write-off records for kit parent lines into write-off records for their kit child
 * lines, then saves them and passes them to the cal service. afterWfRecordStrategy picks the
 * records whose producttype is kitparent and reloads them. It then calls loadOrderChildRate, which
 * fills childRateMap and orderParentChildIdMap from the sales order's kit child entries. Next it
 * calls getChildSalOutBillDataSet and buildChildInfo, which fill childRecordInfoMap with outbound
 * child entries that still have unverified quantity. Each parent's verified quantity is scaled by
 * each child's rate and spread over that child's outbound entries in the order they were read,
 * using up their unverified quantity. The three maps are instance fields shared by these steps, so
 * both load steps must finish before the allocation loop reads them.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.helper.WriteOffRecordHelper;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.ext.scmc.agency.model.KITChildRecordInfo;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

public class KITWriteOffGeneratePlugin implements IWriteOffPlugin {

	private static final Log logger = LogFactory.getLog(PurWriteOffInvokeCalPlugin.class);

	/**
	 * 订单实体
	 */
	private String orderBillEntityNum = "sm_salorder";
	/**
	 * Record entity that is loaded, cloned and saved; its value also decides the action name sent
	 * to the cal service.
	 */
	private String recordEntityNum = "cal_salwfrecord";
	/**
	 * Outbound bill entity queried for kit child entries.
	 */
	private String mainBillEntityNum = "im_saloutbill";

	/**
	 * 子项单据出库单信息
	 */
	private Map<Long, List<KITChildRecordInfo>> childRecordInfoMap = new HashMap<>(16);

	/**
	 * 订单子项数量比例
	 */
	private Map<Long, BigDecimal> childRateMap = new HashMap<>(16);

	/**
	 * Maps the pid of a parent order entry to the ids of its kitchild order entries;
	 * loadOrderChildRate fills it, and the allocation loop reads it with the pid taken from each
	 * parent record.
	 */
	private Map<Long, Set<Long>> orderParentChildIdMap = new HashMap<>(16);

	/**
	 * 获取适用的核销类型ID
	 */
	@Override
	public Set<Long> getWriteOffTypeIds() {
		// Returns only the sales write-off type, so this plugin takes part only in sales
		// write-off.
		return CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_SALE);
	}

	/**
	 * Runs after write-off records are built and adds kitchild records for any kitparent records
	 * among them.
	 */
	@Override
	public void afterWfRecordStrategy(List<DynamicObject> records) {
		logger.info("KITWriteOffGeneratePlugin-开始套件子项核销处理");
		if (records == null || records.isEmpty()) {
			return;
		}
		// 是否存在套件字段
		if (!records.get(0).getDataEntityType().getProperties().containsKey("producttype")) {
			return;
		}
		Set<Object> parentRecordIds = new HashSet<>(16);
		for (DynamicObject record : records) {
			if ("kitparent".equals(record.getString("producttype"))) {
				parentRecordIds.add(record.getPkValue());
			}
		}
		if (parentRecordIds.isEmpty()) {
			return;
		}

		logger.info("KITWriteOffGeneratePlugin-父项核销记录id：" + parentRecordIds);
		// 加载父项核销记录
		String recordFileds = getReorcdField(recordEntityNum);

		// Reloads the parents with every field of the record entity plus the lookups added in
		// getReorcdField, so each clone made below carries full data.
		DynamicObject[] recordArray = BusinessDataServiceHelper.load(recordEntityNum, recordFileds,
				new QFilter("id", "in", parentRecordIds).toArray());

		// 记录父项id
		Set<Long> pidSet = new HashSet<>(16);

		// 记录父项id与红字关系
		Map<Long, Boolean> pidIsRedBillMap = new HashMap<>(16);

		for (DynamicObject record : recordArray) {
			Long pid = record.getLong("pid");
			// A negative base verify quantity marks a red bill; getChildSalOutBillDataSet uses
			// this flag to choose between negative and positive unverified child quantities.
			boolean isRedBill = record.getBigDecimal("verifybaseqty").compareTo(BigDecimal.ZERO) < 0;
			pidSet.add(pid);
			pidIsRedBillMap.put(pid, isRedBill);
		}
		if (pidSet.isEmpty()) {
			logger.info("KITWriteOffGeneratePlugin-父项核销记录未记录PID");
			return;
		}

		logger.info("KITWriteOffGeneratePlugin-父项id与是否红单关系：" + pidIsRedBillMap);

		// 加载子项的订单数量
		loadOrderChildRate(pidSet);

		// 加载子项的销售出库记录
		try (DataSet childBillDS = getChildSalOutBillDataSet(pidSet, pidIsRedBillMap)) {
			// 构建子项记录
			buildChildInfo(childBillDS);
		}

		List<DynamicObject> childRecordList = new ArrayList<>(16);

		for (DynamicObject parentRecord : recordArray) {
			Long pid = parentRecord.getLong("pid");
			BigDecimal parentVerifyQty = parentRecord.getBigDecimal("verifyqty");
			BigDecimal parentVerifyBaseQty = parentRecord.getBigDecimal("verifybaseqty");

			// Null when the order has no kitchild entries under this parent, and then no child
			// records are made for it.
			Set<Long> childEntryIds = orderParentChildIdMap.get(pid);
			if (childEntryIds == null) {
				continue;
			}
			for (Long childEntryId : childEntryIds) {
				BigDecimal rate = childRateMap.get(childEntryId);
				// The child quantity is the parent quantity times the rate. For example, a parent
				// verifyqty of 4 with a rate of 2 gives 8 to allocate to this child.
				BigDecimal childVerifyQty = parentVerifyQty.multiply(rate);
				BigDecimal childVerifyBaseQty = parentVerifyBaseQty.multiply(rate);
				// Null when no outbound child entry matched this order entry.
				List<KITChildRecordInfo> childInfos = childRecordInfoMap.get(childEntryId);
				if (childInfos == null) {
					continue;
				}
				for (KITChildRecordInfo childInfo : childInfos) {

					// Entries used up while handling an earlier parent record stay flagged,
					// because childRecordInfoMap is shared across the whole parent loop.
					if (childInfo.isAllWf()) {
						continue;
					}

					BigDecimal unVerifyBaseQty = childInfo.getUnverifybaseqty();
					BigDecimal unVerifyQty = childInfo.getUnverifyqty();
					// Stops this child once its quantity is fully allocated; the else branch below
					// zeroes it to end the loop. It also stops at the first entry that has nothing
					// left to verify.
					if (childVerifyBaseQty.compareTo(BigDecimal.ZERO) == 0
							|| unVerifyBaseQty.compareTo(BigDecimal.ZERO) == 0) {
						break;
					}

					// 子项核销记录生成
					DynamicObject childRecordDym = WriteOffRecordHelper.cloneRecord(parentRecord, recordEntityNum);

					// This sets the verify quantities to the entry's whole unverified amount; the
					// else branch replaces them when only part of the entry is used.
					setChildRecordFields(childInfo, parentRecord, childRecordDym);

					// 本次核销父项数量对应子项数属于多个出库单
					if (unVerifyBaseQty.abs().compareTo(childVerifyBaseQty.abs()) <= 0) {
						childVerifyBaseQty = childVerifyBaseQty.subtract(unVerifyBaseQty);
						childVerifyQty = childVerifyQty.subtract(unVerifyQty);
						childInfo.setUnverifybaseqty(BigDecimal.ZERO);
						childInfo.setUnverifyqty(BigDecimal.ZERO);
						childInfo.setAllWf(Boolean.TRUE);

					} else {
						// Partial use: this record verifies only what is left, and the entry keeps
						// the rest for later parents.
						childRecordDym.set("verifyqty", childVerifyQty);
						childRecordDym.set("verifybaseqty", childVerifyBaseQty);
						childInfo.setUnverifyqty(unVerifyQty.subtract(childVerifyQty));
						childInfo.setUnverifybaseqty(unVerifyBaseQty.subtract(childVerifyBaseQty));
						childVerifyQty = BigDecimal.ZERO;
						childVerifyBaseQty = BigDecimal.ZERO;
					}

					childRecordList.add(childRecordDym);
				}
			}
		}

		if (childRecordList.isEmpty()) {
			logger.info("KITWriteOffGeneratePlugin-未生成子项核销记录");
			return;
		}
		// The records are saved before the cal service is called, so it receives persisted
		// records.
		SaveServiceHelper.save(childRecordList.toArray(new DynamicObject[0]));
		// With recordEntityNum fixed to the sales record entity, SALEWRITEOFF is what gets sent.
		String actionName = "SALEWRITEOFF";
		if ("cal_purwfrecord".equals(recordEntityNum)) {
			actionName = "PURWRITEOFF";
		}
		DispatchServiceHelper.invokeBizService("fi", "cal", "CalBizService", "doService",
				new Object[] { actionName, null, childRecordList.toArray(new DynamicObject[0]) });

	}

	/**
	 * Clears the copied write-off info and amounts on the first entry row, which must exist, then
	 * fills in the child's material, outbound bill, quantities and units. The verify quantities
	 * default to the entry's full unverified amounts.
	 */
	private void setChildRecordFields(KITChildRecordInfo childInfo, DynamicObject parentRecord,
			DynamicObject childRecord) {
		childRecord.set("headwfinfo", "");
		childRecord.set("headwfinfo_tag", "");

		// 清空核销信息
		DynamicObject childRecordEntry = childRecord.getDynamicObjectCollection("entry").get(0);
		childRecordEntry.set("wfinfo", "");
		childRecordEntry.set("wfinfo_tag", "");
		childRecordEntry.set("e_verifyamount", BigDecimal.ZERO);
		childRecordEntry.set("e_localverifyamt", BigDecimal.ZERO);

		childRecord.set("producttype", "kitchild");
		childRecord.set("material_id", childInfo.getMaterial());
		childRecord.set("billno", childInfo.getBillno());
		childRecord.set("billid", childInfo.getBillid());
		childRecord.set("billentryid", childInfo.getEntryid());
		childRecord.set("billdate", childInfo.getBookdate());
		childRecord.set("qty", childInfo.getQty());
		childRecord.set("measureunit_id", childInfo.getUnit());
		childRecord.set("baseqty", childInfo.getBaseqty());
		childRecord.set("baseunit_id", childInfo.getBaseunit());
		childRecord.set("verifyqty", childInfo.getUnverifyqty());
		childRecord.set("verifybaseqty", childInfo.getUnverifybaseqty());

	}

	/**
	 * Turns each row into a KITChildRecordInfo that is not yet fully written off, grouped under
	 * the order entry id the outbound entry was made from, which is the key the allocation loop
	 * reads.
	 */
	private void buildChildInfo(DataSet childBillDS) {
		for (Row row : childBillDS) {
			KITChildRecordInfo childInfo = new KITChildRecordInfo();
			Long orderentryid = row.getLong("orderentryid");
			childInfo.setOrderentryid(orderentryid);
			childInfo.setOrderpid(row.getLong("orderpid"));
			childInfo.setBookdate(row.getDate("bookdate"));
			childInfo.setBillno(row.getString("billno"));
			childInfo.setBillid(row.getLong("billid"));
			childInfo.setEntryid(row.getLong("billentryid"));
			childInfo.setQty(row.getBigDecimal("qty"));
			childInfo.setBaseqty(row.getBigDecimal("baseqty"));
			childInfo.setUnverifyqty(row.getBigDecimal("unverifyqty"));
			childInfo.setUnverifybaseqty(row.getBigDecimal("unverifybaseqty"));
			childInfo.setAmount(row.getBigDecimal("amount"));
			childInfo.setMaterial(row.getLong("materialid"));
			childInfo.setUnit(row.getLong("unit"));
			childInfo.setUnitprecision(row.getInteger("unitprecision"));
			childInfo.setBaseunit(row.getLong("baseunit"));
			childInfo.setBaseunitprecision(row.getInteger("baseunitprecision"));
			childInfo.setAllWf(Boolean.FALSE);

			// Get or create the list for this order entry; several outbound entries can come from
			// the same order entry.
			List<KITChildRecordInfo> infoList = childRecordInfoMap.get(orderentryid);
			if (infoList == null) {
				infoList = new ArrayList<>(16);
			}
			infoList.add(childInfo);
			childRecordInfoMap.put(orderentryid, infoList);
		}
	}

	/**
	 * Builds one query per parent pid for outbound kitchild entries with billstatus C, and the
	 * Algo merges them into one DataSet.
	 */
	private DataSet getChildSalOutBillDataSet(Set<Long> pidSet, Map<Long, Boolean> pidIsRedBillMap) {
		List<OrmInput> allBillIOs = new ArrayList<>(16);
		String childSelect = "bookdate,billno,id as billid,billentry.id as billentryid,"
				+ "billentry.mainbillid as orderid,billentry.mainbillentryid as orderentryid,"
				+ "billentry.pid as orderpid,billentry.qty as qty,billentry.baseqty as baseqty,"
				+ "billentry.unverifyqty as unverifyqty,billentry.unverifybaseqty as unverifybaseqty,"
				+ "billentry.amount as amount," + "billentry.material.masterid as materialid,billentry.unit as unit,"
				+ "billentry.unit.precision as unitprecision," + "billentry.baseunit as baseunit,"
				+ "billentry.baseunit.precision as baseunitprecision";

		QFilter childBillQ = new QFilter("billentry.kitproducttype", "=", "kitchild");
		childBillQ.and("billstatus", "=", "C");

		for (Long pid : pidSet) {
			// The base filter is copied for each pid so the sign and pid conditions of one pid do
			// not pile up on the next.
			QFilter crtQfilter = childBillQ.copy();

			// Unboxing is fine here because every pid in pidSet was given a flag in the same loop.
			boolean isRedBill = pidIsRedBillMap.get(pid);

			// A red parent matches only child entries with negative unverified quantity, and a
			// normal parent only positive ones.
			if (isRedBill) {
				// 红单未核销数量为负
				crtQfilter.and("billentry.unverifyqty", "<", BigDecimal.ZERO);
			} else {
				crtQfilter.and("billentry.unverifyqty", ">", BigDecimal.ZERO);
			}
			crtQfilter.and("billentry.pid", "=", pid);
			OrmInput childBillIO = new OrmInput(this.getClass().getName(), mainBillEntityNum, childSelect,
					new QFilter[] { crtQfilter });
			allBillIOs.add(childBillIO);
		}

		Algo algo = Algo.create(this.getClass().getName());
		return algo.createDataSet(allBillIOs.toArray(new OrmInput[allBillIOs.size()]));
	}

	/**
	 * Reads the kitchild order entries under the given parents and records each child's quantity
	 * per one parent unit. The rate is kitqty divided by parentqty at 10 decimals, rounded half
	 * up; for example, kitqty 6 and parentqty 3 give 2.
	 */
	private void loadOrderChildRate(Set<Long> pidSet) {
		QFilter orderBillQ = new QFilter("billentry.producttype", "=", "kitchild");
		orderBillQ.and("billentry.pid", "in", pidSet);
		try (DataSet orderBillDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), orderBillEntityNum,
				"billentry.pid as pid,billentry.id as entryid,billentry.kitqty as kitqty,"
						+ "billentry.parentqty as parentqty",
				orderBillQ.toArray(), null)) {

			for (Row row : orderBillDS) {
				Long pid = row.getLong("pid");
				Long entryId = row.getLong("entryid");
				BigDecimal kitQty = row.getBigDecimal("kitqty");
				BigDecimal parentQty = row.getBigDecimal("parentqty");
				BigDecimal qtyRate = BigDecimal.ZERO;

				// A zero parentqty leaves the rate at zero, so that child gets nothing allocated
				// instead of causing a division error.
				if (parentQty.compareTo(BigDecimal.ZERO) != 0) {
					qtyRate = kitQty.divide(parentQty, 10, RoundingMode.HALF_UP);
				}

				childRateMap.put(entryId, qtyRate);

				Set<Long> childEntryIdSet = orderParentChildIdMap.get(pid);
				if (childEntryIdSet == null) {
					childEntryIdSet = new HashSet<>(16);
				}
				childEntryIdSet.add(entryId);
				orderParentChildIdMap.put(pid, childEntryIdSet);
			}
		}

	}

	/**
	 * Builds a comma-separated select list of all fields of the entity plus three lookup fields,
	 * with no trailing comma.
	 */
	private String getReorcdField(String recordEntityNum) {
		StringBuilder fields = new StringBuilder();
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(recordEntityNum);
		Set<String> selectorsSet = entityType.getAllFields().keySet();

		for (String field : selectorsSet) {
			fields.append(field).append(',');
		}
		fields.append("billtype.number").append(',');
		fields.append("currency.amtprecision").append(',');
		fields.append("basecurrency.amtprecision");
		return fields.toString();
	}

}
