/*
 * Checks KITWriteOffGeneratePlugin.afterWfRecordStrategy. For kit-parent sales write-off records,
 * it sends kit-child records to CalBizService under action SALEWRITEOFF and stores them in
 * cal_salwfrecord. Each test stores order kit-child entries, which give the child-per-parent ratio
 * kitqty/parentqty, and sales-out kit-child entries with quantities left to verify. It then runs
 * the plugin on parent records and reads the children from the Services call log. Parent quantity
 * times the ratio is spread over sales-out entries in order, and each entry gives at most what is
 * left on it.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_SALE;
import static kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class KITWriteOffGeneratePluginTest {
    /**
     * Registering the record type lets parent() build typed records that the plugin can read.
     */
    private static final MainEntityType REC = recordType("cal_salwfrecord");

    /** A kit parent record of order entry pid that verifies qty (base qty the same). */
    private static DynamicObject parent(long pid, int qty) {
        // Base qty equals qty, so each child result string shows the same number on both sides of
        // the slash.
        DynamicObject r = record(REC, HXLB_SALE, id(), "producttype", "kitparent", "pid", pid,
                "verifyqty", BigDecimal.valueOf(qty), "verifybaseqty", BigDecimal.valueOf(qty));
        BusinessDataServiceHelper.store("cal_salwfrecord", r);
        return r;
    }

    /** A kit child entry under order entry pid with kitqty per parentqty; returns its entry id. */
    private static long orderChild(long pid, int kitqty, int parentqty) {
        // The order entry is the kit child that sales-out entries point at through
        // mainbillentryid, and pid ties it to the parent.
        long entry = id();
        BusinessDataServiceHelper.store("sm_salorder", obj(null, "id", id(), "billentry", List.of(obj(null, "id", entry,
                "pid", pid, "producttype", "kitchild", "kitqty", BigDecimal.valueOf(kitqty),
                "parentqty", BigDecimal.valueOf(parentqty)))));
        return entry;
    }

    /** A sales-out kit child entry of order child entry orderEntry with qty unverified; returns its entry id. */
    private static long outChild(long pid, long orderEntry, String status, int qty) {
        // All four quantities equal qty, so a negative qty makes a red entry.
        long entry = id();
        BigDecimal q = BigDecimal.valueOf(qty);
        BusinessDataServiceHelper.store("im_saloutbill", obj(null, "id", id(), "billno", "OUT", "billstatus", status,
                "billentry", List.of(obj(null, "id", entry, "pid", pid, "mainbillentryid", orderEntry,
                        "kitproducttype", "kitchild", "qty", q, "baseqty", q, "unverifyqty", q, "unverifybaseqty", q))));
        return entry;
    }

    /** Runs the plugin; returns the child records sent to cal as "entry:verifyqty/verifybaseqty". */
    private static List<String> run(DynamicObject... parents) {
        // A fresh Services instance gives an empty log for this run.
        Services s = new Services(false);
        new KITWriteOffGeneratePlugin().afterWfRecordStrategy(List.of(parents));
        // No logged call means the plugin sent nothing to cal.
        if (s.log.isEmpty()) {
            return List.of();
        }
        // Index 0 of the logged call is the service name, 1 the doService action, and 2 the
        // DynamicObject[] of child records.
        assertEquals("SALEWRITEOFF", s.args("CalBizService", 0)[1]);
        return Arrays.stream((DynamicObject[]) s.args("CalBizService", 0)[2]).map(c -> {
            assertEquals("kitchild", c.getString("producttype"));
            return c.get("billentryid") + ":" + c.getBigDecimal("verifyqty").stripTrailingZeros().toPlainString() + "/"
                    + c.getBigDecimal("verifybaseqty").stripTrailingZeros().toPlainString();
        }).toList();
    }

    @Test
    void splitsParentQuantityOverChildOutboundEntries() {
        // Ratio 6/3=2, so parent 4 needs 8. e1 has 5 and takes 5, and e2 takes the remaining 3.
        // Two kit-child records with this pid end up stored.
        long pid = id(), child = orderChild(pid, 6, 3);
        long e1 = outChild(pid, child, "C", 5), e2 = outChild(pid, child, "C", 5);
        DynamicObject parent = parent(pid, 4);
        List<String> sent = run(parent);
        assertEquals(List.of(e1 + ":5/5", e2 + ":3/3"), sent);
        assertEquals(2, BusinessDataServiceHelper.getStored("cal_salwfrecord").stream()
                .filter(r -> r.get("pid").equals(pid) && "kitchild".equals(r.get("producttype"))).count());
    }

    @Test
    void redParentTakesOnlyAuditedNegativeEntriesAndZeroRateChildrenNothing() {
        // Ratio 2/2=1 gives parent -2 a need of -2. Only the "C" entry with -5 serves it. The "A"
        // entry and the positive entry are passed over. noRate, with parentqty 0, contributes
        // nothing.
        long pid = id(), child = orderChild(pid, 2, 2), noRate = orderChild(pid, 2, 0);
        outChild(pid, child, "A", -5);
        outChild(pid, child, "C", 5);
        long neg = outChild(pid, child, "C", -5);
        outChild(pid, noRate, "C", -5);
        assertEquals(List.of(neg + ":-2/-2"), run(parent(pid, -2)));
    }

    @Test
    void laterParentsUseWhatEarlierParentsLeft() {
        // Ratio 2/1=2. The first parent needs 2: a gives 1 and b gives 1. The second parent takes
        // b's remaining 1.
        long pid = id(), child = orderChild(pid, 2, 1);
        long a = outChild(pid, child, "C", 1), b = outChild(pid, child, "C", 2);
        assertEquals(List.of(a + ":1/1", b + ":1/1", b + ":1/1"), run(parent(pid, 1), parent(pid, 1)));
    }
}
