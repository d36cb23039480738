/*
 * Checks that WriteBackVerifyStatusPlugin.endWriteBack writes a verify status into the
 * fverifystatus column for each bill a write-off record names: the head bill (billtype_id, billid)
 * and each entry row's bill (e_billtype_id, e_billid). Bills are stored as objects with quantity
 * rows, and a t_<entity> table on the fi route holds their status, seeded as none. The status
 * follows each bill's unverified and verified quantities. Nothing is written unless the route is
 * fi and the record's type inherits the registered msmod_mainassisttpl template.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_SALE;
import static kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class WriteBackVerifyStatusPluginTest {
    private static final MainEntityType REC = recordType("vs_record");
    private static final MainEntityType PLAIN = recordType("vs_plain");

    static {
        MainEntityType tpl = new MainEntityType("msmod_mainassisttpl");
        tpl.setId("tpl0001");
        EntityMetadataCache.register(tpl);
        REC.setInheritPath("tpl0001");
    }

    private final WriteBackVerifyStatusPlugin plugin = new WriteBackVerifyStatusPlugin();

    /** A bill whose entry rows hold the given unverified/verified quantity pairs, with status "none" in its table. */
    private static long bill(String entity, String entry, String unv, String v, int... qtys) throws Exception {
        long id = id();
        List<DynamicObject> rows = new ArrayList<>();
        // qtys come in pairs per entry row, unverified then verified. For example, 0, 5, 3, 0
        // gives the rows (0, 5) and (3, 0).
        for (int i = 0; i < qtys.length; i += 2) {
            rows.add(obj(null, unv, BigDecimal.valueOf(qtys[i]), v, BigDecimal.valueOf(qtys[i + 1])));
        }
        BusinessDataServiceHelper.store(entity, obj(null, "id", id, entry, rows));
        // "if not exists" lets several bills and tests share one table per entity, each adding its
        // own row set to none.
        sql("fi", "create table if not exists t_" + entity + " (fid bigint, fverifystatus varchar(20))");
        sql("fi", "insert into t_" + entity + " values (?, 'none')", id);
        return id;
    }

    private static String status(String entity, long id) throws Exception {
        return row("fi", "select fverifystatus from t_" + entity + " where fid = ?", id);
    }

    private static DynamicObject rec(MainEntityType t, long ap, long ar, long rc) {
        // The record names an ap_finapbill in its head, and an ar_finarbill and an ar_revcfmbill
        // in its entry rows.
        return record(t, HXLB_SALE, id(), "billtype_id", "ap_finapbill", "billid", ap, "entry", List.of(
                obj(null, "e_billtype_id", "ar_finarbill", "e_billid", ar),
                obj(null, "e_billtype_id", "ar_revcfmbill", "e_billid", rc)));
    }

    @Test
    void writesEachBillsStatusFromItsQuantities() throws Exception {
        long ap = bill("ap_finapbill", "detailentry", "unverifyquantity", "verifyquantity", 0, 5, 3, 0);
        long ar = bill("ar_finarbill", "entry", "e_unverifyqty", "e_verifiedqty", 0, 4);
        long rc = bill("ar_revcfmbill", "entry", "e_unverifyqty", "e_verifiedqty", 2, 0);
        // ap has one verified row and one open row, ar has only verified quantity, and rc has only
        // unverified quantity. They are expected to get 20, verified and unverify respectively.
        plugin.endWriteBack("fi", List.of(rec(REC, ap, ar, rc)));
        assertEquals(List.of("20", "verified", "unverify"),
                List.of(status("ap_finapbill", ap), status("ar_finarbill", ar), status("ar_revcfmbill", rc)));
    }

    @Test
    void actsOnlyOnFiRouteAndAssistTemplateRecords() throws Exception {
        long ap = bill("ap_finapbill", "detailentry", "unverifyquantity", "verifyquantity", 0, 5);
        // Neither the scm route nor a record type outside the template changes the status. Ids 0
        // name bills that were never stored.
        plugin.endWriteBack("scm", List.of(rec(REC, ap, 0, 0)));
        plugin.endWriteBack("fi", List.of(rec(PLAIN, ap, 0, 0)));
        assertEquals("none", status("ap_finapbill", ap));
    }
}
