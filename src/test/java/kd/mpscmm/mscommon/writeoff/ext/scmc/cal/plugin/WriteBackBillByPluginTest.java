/*
 * Exercises WriteBackBillByPlugin.kdtxWfPlugin, which routes write-off records by write-off type
 * to write-back services whose calls the Services helper records by name and arguments. The tests
 * check the order of those calls and the dispose payloads built from each record's ids. They check
 * how sales records split into charge-off and verify groups, and that a failing purchase
 * write-back stops the run with KDBizException. They also check that kit child rows in
 * cal_salwfrecord move their quantities from unverified to verified in one batch, which is undone
 * when any row fails.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH;
import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_PUR;
import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_SALE;
import static kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class WriteBackBillByPluginTest {
    private static final MainEntityType REC = recordType("wb_record");
    private static final MainEntityType CHILD = recordType("cal_salwfrecord");
    private final WriteBackBillByPlugin plugin = new WriteBackBillByPlugin();

    @Test
    void sendsEachTypeToItsWriteBackServices() {
        Services s = new Services(false);
        long p = id(), o = id();
        plugin.kdtxWfPlugin(List.of(record(REC, HXLB_PUR, p), record(REC, HXLB_SALE, o)), new HashMap<>());
        // Purchase records are expected to produce ApVerifyWBPurEC then IBillGenericService, and
        // sales records ArVerifyWBSalEC, ArVerifyDisposeECService and
        // PerformanceCostsDisposeVerifyECService, in this order. With Services(false), no
        // IVerifyService call is made.
        assertEquals(List.of("ApVerifyWBPurEC", "IBillGenericService", "ArVerifyWBSalEC", "ArVerifyDisposeECService",
                "PerformanceCostsDisposeVerifyECService"), s.names());
        Object[] ap = s.args("ApVerifyWBPurEC", 0);
        Map<String, Object> d = dispose(ap[1]).get(0);
        Map<?, ?> asst = ((List<Map<?, ?>>) d.get("asstdata")).get(0);
        // For a purchase record with id p, the dispose entry must carry pk p+1 and entrypk p+2,
        // plus an asstdata row with p+3 and p+4. Argument 2 must list the bill number "B"+p. These
        // are the ids the test expects record to derive from p.
        assertEquals(List.of(p, p + 1, p + 2, p + 3, p + 4, List.of("B" + p)), List.of(d.get("recordid"), d.get("pk"),
                d.get("entrypk"), asst.get("asstpk"), asst.get("asstentrypk"), ap[2]));
        assertEquals(List.of("B" + o), s.args("ArVerifyWBSalEC", 0)[2]);
        // The cost service gets only o+1, the bill id of the sales record.
        assertEquals(Set.of(o + 1), ((Map<?, ?>) s.args("PerformanceCostsDisposeVerifyECService", 0)[1]).get("ids"));
    }

    @Test
    void collaborationAndSalesOutCallsFollowTheirRules() {
        Services s = new Services(true);
        long n = id();
        // Five records: one purchase, one out red flush, one plain sale n, one sale being charged
        // off and one already charged off. The null second argument is accepted like the empty map
        // in the first test.
        plugin.kdtxWfPlugin(List.of(record(REC, HXLB_PUR, id()), record(REC, HXLB_OUT_RED_FLUSH, id()),
                record(REC, HXLB_SALE, n), record(REC, HXLB_SALE, id(), "ischargeoff", true),
                record(REC, HXLB_SALE, id(), "hadchargeoff", true)), null);
        // With Services(true), an IVerifyService call follows the purchase calls, and
        // ArVerifyWBSalEC runs twice for the sales records.
        assertEquals(List.of("ApVerifyWBPurEC", "IBillGenericService", "IVerifyService", "ArVerifyWBSalEC",
                "ArVerifyWBSalEC", "ArVerifyDisposeECService", "PerformanceCostsDisposeVerifyECService"), s.names());
        Map<?, ?> smc = (Map<?, ?>) s.args("IVerifyService", 0)[1];
        assertEquals(List.of(true, 1), List.of(smc.get("isverify"), dispose(smc).size()));
        List<Map<String, Object>> fiar = dispose(s.args("ArVerifyDisposeECService", 0)[1]);
        // ArVerifyDisposeECService gets three dispose entries, and the third is flagged isverify.
        assertEquals(List.of(3, true), List.of(fiar.size(), fiar.get(2).get("isverify")));
        Map<?, ?> cost = (Map<?, ?>) s.args("PerformanceCostsDisposeVerifyECService", 0)[1];
        // Only record n reaches the cost service, flagged isreserve. Every id set holds one value
        // derived from n, so neither charge-off record nor the red flush record is included.
        assertEquals(List.of(true, Set.of(n), Set.of(n + 1), Set.of(n + 2), Set.of(n + 3), Set.of(n + 4)),
                List.of(cost.get("isreserve"), cost.get("recordids"), cost.get("ids"), cost.get("entryids"),
                        cost.get("revcfmids"), cost.get("revcfmentryids")));
    }

    @Test
    void failedPurchaseWriteBackFailsTheStep() {
        Services s = new Services(true);
        s.failing = "ApVerifyWBPurEC";
        assertThrows(KDBizException.class, () -> plugin.kdtxWfPlugin(List.of(record(REC, HXLB_PUR, id())), null));
        // The failure ends the step at once, and no later service is called.
        assertEquals(List.of("ApVerifyWBPurEC"), s.names());
    }

    /** A kit child of sales-out write-off run seq under parent pid, with its sales-out row at 10 unverified. */
    private static long child(long seq, long pid, int qty) throws Exception {
        long id = id();
        BusinessDataServiceHelper.store("cal_salwfrecord", record(CHILD, HXLB_SALE, id, "producttype", "kitchild",
                "verifyseq", seq, "pid", pid, "verifyqty", BigDecimal.valueOf(qty), "verifybaseqty", BigDecimal.valueOf(2 * qty)));
        kitRow(id, 10, 0);
        return id;
    }

    private static List<DynamicObject> parent(long seq, long pid) {
        return List.of(record(REC, HXLB_SALE, id(), "producttype", "kitparent", "verifyseq", seq, "pid", pid));
    }

    @Test
    void kitChildQuantitiesMoveToVerified() throws Exception {
        new Services(false);
        // a and otherRun share pid, but otherRun belongs to a different verifyseq.
        long seq = id(), pid = id(), a = child(seq, pid, 2), otherRun = child(id(), pid, 2);
        plugin.kdtxWfPlugin(parent(seq, pid), null);
        // Kit strings read unverified, verified, base unverified, base verified. a moves its 2
        // (base 4) from 10,0,20,0 to 8,2,16,4, while otherRun stays unchanged, so children must
        // match both verifyseq and pid.
        assertEquals(List.of("8,2,16,4", "10,0,20,0"), List.of(kit(a), kit(otherRun)));
    }

    @Test
    void failedKitUpdateRollsBackTheBatch() throws Exception {
        new Services(false);
        long seq = id(), pid = id(), a = child(seq, pid, 2);
        // This second child of the same run needs 11 against its 10 unverified. The expected
        // exception, with a left at 10,0,20,0, shows that a's update is undone along with it.
        child(seq, pid, 11);
        assertThrows(KDBizException.class, () -> plugin.kdtxWfPlugin(parent(seq, pid), null));
        assertEquals("10,0,20,0", kit(a));
    }
}
