/*
 * Base of the write-back plugins that send write-off records to eventual-consistency services. resolveWFRecords groups
 * the records by write-off type; each group holds a CommonParam whose "disposeList" has one map per record (the bill and
 * row it writes back, the record id, its quantities and, under "asstdata", the rows it was written off against) and the
 * business info of the group (the bill numbers). Payable types write back purchase bills, receivable types sales bills.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.writeback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.kdtx.common.CommonParam;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;

public abstract class AbstractWriteBackBillByMService {
    private static final Set<Long> AP_TYPES = CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_PUR,
            WriteOffTypeIdConst.HXLB_PRODUCT_OM, WriteOffTypeIdConst.HXLB_PUR_RED_FLUSH,
            WriteOffTypeIdConst.HXLB_PURRECEIVE, WriteOffTypeIdConst.HXLB_OM_PUR);
    private static final Set<Long> AR_TYPES = CommonUtils.getIdSet(WriteOffTypeIdConst.HXLB_SALE,
            WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH, WriteOffTypeIdConst.HXLB_REVCF_RED_FLUSH);

    protected Map<Long, Object[]> resolveWFRecords(List<DynamicObject> records) {
        Map<Long, Object[]> paramMap = new LinkedHashMap<>(8);
        for (DynamicObject record : records) {
            Object[] params = paramMap.computeIfAbsent(record.getLong("writeofftypeid_id"), key -> {
                CommonParam ecParam = new CommonParam();
                ecParam.put("disposeList", new ArrayList<Map<String, Object>>(16));
                return new Object[] {ecParam, new ArrayList<String>(16)};
            });
            ((List<Map<String, Object>>) ((CommonParam) params[0]).get("disposeList")).add(toDispose(record));
            ((List<String>) params[1]).add(record.getString("billno"));
        }
        return paramMap;
    }

    private Map<String, Object> toDispose(DynamicObject record) {
        Map<String, Object> dispose = new HashMap<>(16);
        dispose.put("recordid", record.getPkValue());
        dispose.put("billtype", record.getString("billtype_id"));
        dispose.put("pk", record.get("billid"));
        dispose.put("entrypk", record.get("billentryid"));
        dispose.put("verifyqty", record.getBigDecimal("verifyqty"));
        dispose.put("verifybaseqty", record.getBigDecimal("verifybaseqty"));
        List<Map<String, Object>> asstData = new ArrayList<>(4);
        for (DynamicObject row : record.getDynamicObjectCollection("entry")) {
            Map<String, Object> asst = new HashMap<>(16);
            asst.put("asstbilltype", row.getString("e_billtype_id"));
            asst.put("asstpk", row.get("e_billid"));
            asst.put("asstentrypk", row.get("e_billentryid"));
            asst.put("asstverifyqty", row.getBigDecimal("e_verifyqty"));
            asst.put("ischargeoff", record.get("ischargeoff"));
            asst.put("hadchargeoff", record.get("hadchargeoff"));
            asstData.add(asst);
        }
        dispose.put("asstdata", asstData);
        return dispose;
    }

    protected boolean isAPWriteOff(Long wfTypeId) {
        return AP_TYPES.contains(wfTypeId);
    }

    protected boolean isARWriteOff(Long wfTypeId) {
        return AR_TYPES.contains(wfTypeId);
    }
}
