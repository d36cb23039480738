/*
 * Checks ReWriteBackBillByPlugin.kdtxBackWfPlugin, which reverses the write-backs of write-off
 * records. Purchase, sale and red-flush records are routed to the services whose call order the
 * log shows, and each call carries dispose rows or id sets built from the record and its derived
 * bill ids. Sales-out kit children are instead reversed by SQL on t_im_saloutbillentry_r, where a
 * failure throws and leaves earlier rows unchanged. The cqConfig flag passed to Services is what
 * each isCQConfig call answers, and it brings IVerifyService into the purchase path.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH;
import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_PUR;
import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_SALE;
import static kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;

class ReWriteBackBillByPluginTest {
    private static final MainEntityType REC = recordType("rwb_record");
    /**
     * One plugin instance is used by every test in this class.
     */
    private final ReWriteBackBillByPlugin plugin = new ReWriteBackBillByPlugin();

    @Test
    void sendsEachTypeToItsUnWriteBackServices() {
        Services s = new Services(false);
        long p = id(), o = id();
        // Purchase p goes to ApUnVerifyWBPurEC then IBillGenericService. Sale o goes to
        // ArUnVerifyWBSalEC, then to the dispose and performance-cost services.
        plugin.kdtxBackWfPlugin(List.of(record(REC, HXLB_PUR, p), record(REC, HXLB_SALE, o)));
        assertEquals(List.of("ApUnVerifyWBPurEC", "IBillGenericService", "ArUnVerifyWBSalEC", "ArVerifyDisposeECService",
                "PerformanceCostsDisposeVerifyECService"), s.names());
        Map<String, Object> d = dispose(s.args("ApUnVerifyWBPurEC", 0)[1]).get(0);
        // recordid, pk and entrypk are the record id, billid p+1 and billentryid p+2.
        assertEquals(List.of(p, p + 1, p + 2), List.of(d.get("recordid"), d.get("pk"), d.get("entrypk")));
        assertEquals(o, dispose(s.args("ArUnVerifyWBSalEC", 0)[1]).get(0).get("recordid"));
        assertEquals(false, dispose(s.args("ArVerifyDisposeECService", 0)[1]).get(0).get("isverify"));
        // The cost call reserves nothing and lists only the sale record's billid o+1.
        Map<?, ?> cost = (Map<?, ?>) s.args("PerformanceCostsDisposeVerifyECService", 0)[1];
        assertEquals(List.of(false, Set.of(o + 1)), List.of(cost.get("isreserve"), cost.get("ids")));
    }

    @Test
    void collaborationAndSalesOutCallsFollowTheirRules() {
        // cqConfig true adds an IVerifyService call with isverify false and a single dispose row.
        // The red-flush and sale records each get their own ArUnVerifyWBSalEC call.
        Services s = new Services(true);
        long n = id();
        plugin.kdtxBackWfPlugin(List.of(record(REC, HXLB_PUR, id()), record(REC, HXLB_OUT_RED_FLUSH, id()),
                record(REC, HXLB_SALE, n), record(REC, HXLB_SALE, id(), "ischargeoff", true),
                record(REC, HXLB_SALE, id(), "hadchargeoff", true)));
        assertEquals(List.of("ApUnVerifyWBPurEC", "IBillGenericService", "IVerifyService", "ArUnVerifyWBSalEC",
                "ArUnVerifyWBSalEC", "ArVerifyDisposeECService", "PerformanceCostsDisposeVerifyECService"), s.names());
        Map<?, ?> smc = (Map<?, ?>) s.args("IVerifyService", 0)[1];
        assertEquals(List.of(false, 1), List.of(smc.get("isverify"), dispose(smc).size()));
        // All three sale records reach the dispose service.
        assertEquals(3, dispose(s.args("ArVerifyDisposeECService", 0)[1]).size());
        Map<?, ?> cost = (Map<?, ?>) s.args("PerformanceCostsDisposeVerifyECService", 0)[1];
        // Only sale record n and its bill ids n+1..n+4 reach the cost service, so the ischargeoff
        // and hadchargeoff records are left out.
        assertEquals(List.of(Set.of(n), Set.of(n + 1), Set.of(n + 2), Set.of(n + 3), Set.of(n + 4)),
                List.of(cost.get("recordids"), cost.get("ids"), cost.get("entryids"), cost.get("revcfmids"),
                        cost.get("revcfmentryids")));
    }

    /**
     * Base qty is twice qty, as in kitRow, so SQL checks cover both column pairs.
     */
    private static DynamicObject kitRecord(Long wfType, long id, String productType, int qty) {
        return record(REC, wfType, id, "producttype", productType, "verifyqty", BigDecimal.valueOf(qty),
                "verifybaseqty", BigDecimal.valueOf(2 * qty));
    }

    @Test
    void salesOutKitChildrenAreWrittenBackBySql() throws Exception {
        Services s = new Services(false);
        long child = id(), parent = id(), redChild = id();
        // Row 8/2 with base 16/4, and the child reverses 2 with base 4. That gives 10,0,20,0.
        kitRow(child, 8, 2);
        plugin.kdtxBackWfPlugin(List.of(kitRecord(HXLB_SALE, child, "kitchild", 2), kitRecord(HXLB_SALE, parent, "kitparent", 1),
                kitRecord(HXLB_OUT_RED_FLUSH, redChild, "kitchild", 1)));
        assertEquals("10,0,20,0", kit(child));
        // The kit parent goes to ArUnVerifyWBSalEC as the only row of the first call. The
        // red-flush kit child goes in a second call, so only the sale kit child takes the SQL
        // path.
        assertEquals(List.of(parent), dispose(s.args("ArUnVerifyWBSalEC", 0)[1]).stream().map(d -> d.get("recordid")).toList());
        assertEquals(redChild, dispose(s.args("ArUnVerifyWBSalEC", 1)[1]).get(0).get("recordid"));
    }

    @Test
    void failedKitUpdateRollsBackTheBatch() throws Exception {
        new Services(false);
        long a = id(), b = id();
        // a reverses 2 of its verified 2, but b's 3 would leave -1 and break the table's check.
        // The exception surfaces, and a's row still reads 8,2,16,4.
        kitRow(a, 8, 2);
        kitRow(b, 8, 2);
        assertThrows(KDBizException.class, () -> plugin.kdtxBackWfPlugin(List.of(kitRecord(HXLB_SALE, a, "kitchild", 2),
                kitRecord(HXLB_SALE, b, "kitchild", 3))));
        assertEquals("8,2,16,4", kit(a));
    }
}
