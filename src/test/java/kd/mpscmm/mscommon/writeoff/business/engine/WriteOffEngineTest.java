/*
 * Runs WriteOffEngine end to end on fresh scenes and checks the match groups it returns and the
 * state left in the execution context. Each Scene registers metadata for two bill types, then
 * stores a write-off type, a scheme, bill rows and a field-loading config through
 * BusinessDataServiceHelper. Tests then build a manual, auto or flow context from the scene's ids
 * and assert on groups, logs, loaded fields and parameters. Scenes draw their ids from one shared
 * counter, so tests never reuse a type id or a bill entity name.
 */
package kd.mpscmm.mscommon.writeoff.business.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.record.WriteOffRecordMapper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;

class WriteOffEngineTest {
    /**
     * Shared by all scenes and configs; each incrementAndGet yields a new number, so a second
     * Scene gets other type and scheme ids and other bill names.
     */
    private static final AtomicLong IDS = new AtomicLong(500);

    /** Two bills A and B of one write-off type, matched on billentry.material, A sorted by billentry.qty. */
    private static class Scene {
        /**
         * Bill names come from typeId, e.g. typeId 501 gives "wa501" and "wb501", so metadata
         * registered by one test is not reused by another.
         */
        final long typeId = IDS.incrementAndGet(), schemeId = IDS.incrementAndGet();
        final String a = "wa" + typeId, b = "wb" + typeId;
        final DynamicObject type, scheme;

        /**
         * Only the type's enable flag varies; the scheme is always enabled. Bill metadata is
         * registered before any row of those entities is stored.
         */
        Scene(boolean enable) {
            bill(a);
            bill(b);
            // The type's own param k is "configured"; the manual run passes "request" for k, and
            // the first test expects the request value to win.
            type = obj("id", typeId, "enable", enable, "billentry", List.of(billConfig(a), billConfig(b)),
                    "paramentry", List.of(obj("paramkey", "k", "paramvalue", "configured")),
                    "writebackentry", List.of(obj("sourcebilltype", a, "sourcecolumn", "verifiedqty")));
            scheme = obj("id", schemeId, "enable", true, "writeofftype", typeId,
                    "sortentry", List.of(obj("sortbillentity", a, "fieldno", "billentry.qty")),
                    "matchrule", obj("matchentry", List.of(obj("srcbilltype", a, "targetbilltype", b,
                            "srcfield", "billentry.material", "targetfield", "billentry.material"))));
            BusinessDataServiceHelper.store("msmod_writeofftype", type);
            BusinessDataServiceHelper.store("msmod_scheme", scheme);
            // Rows left to verify are qty minus verifiedqty: 111 has 10-4=6 (m1), 112 has 5 (m2),
            // 121 has 3-3=0 (m1). On side B, row 211 has 8 (m1).
            store(a, 11L, row(111L, 10, 4, "m1"), row(112L, 5, 0, "m2"));
            store(a, 12L, row(121L, 3, 3, "m1"));
            store(b, 21L, row(211L, 8, 0, "m1"));
            // The "number,name" reference fields on material are why the first test expects
            // billentry.material.name among bill A's loaded fields.
            BusinessDataServiceHelper.store("msmod_loadbillfield", obj("id", IDS.incrementAndGet(), "billentity", a,
                    "entryentity", List.of(obj("fieldkey", "billentry.material", "reffield", "number,name"))));
        }

        /**
         * sub_wf_scheme points the run at this scene's scheme; issingle chooses whether each bill
         * keeps its own group.
         */
        Map<String, Object> schema(boolean single) {
            Map<String, Object> schema = new HashMap<>();
            schema.put("sub_wf_scheme", schemeId);
            schema.put("issingle", single);
            return schema;
        }

        /**
         * pickedA maps entry ids of bill A to amounts. Side B always picks row 211 for 8. The
         * params map is a mutable copy, not the immutable Map.of.
         */
        WriteOffExecuteContext manual(boolean single, Map<Object, BigDecimal> pickedA) {
            Map<String, Object> params = new HashMap<>(Map.of("k", "request"));
            return WriteOffExecuteContext.createManual(typeId, schema(single), null,
                    List.of(pickedA, Map.of(211L, new BigDecimal("8"))), params);
        }
    }

    /**
     * Reads alternating keys and values into an untyped DynamicObject. A List value appends its
     * rows to the entry of that name, and any other value is set directly. kv must have an even
     * length, or kv[i + 1] runs past the end.
     */
    static DynamicObject obj(Object... kv) {
        DynamicObject o = new DynamicObject(null);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof List<?> rows) {
                for (Object r : rows) {
                    o.getDynamicObjectCollection((String) kv[i]).add((DynamicObject) r);
                }
            } else {
                o.set((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    /**
     * Header fields are billno and org. The billentry entry has qty, verifiedqty and material,
     * which are the fields the type, the scheme and the rows refer to.
     */
    private static void bill(String name) {
        BillEntityType type = new BillEntityType(name);
        new FieldProp("billno", type, "billno");
        new FieldProp("org", type, "org");
        EntryType entry = new EntryType("billentry", type);
        for (String field : new String[] {"qty", "verifiedqty", "material"}) {
            new FieldProp(field, entry, field);
        }
        EntityMetadataCache.register(type);
    }

    private static DynamicObject billConfig(String billType) {
        return obj("id", IDS.incrementAndGet(), "billtype_id", billType, "wfmainfield", "billentry.qty", "wfcalcfield", "verifiedqty");
    }

    private static DynamicObject row(long id, int qty, int verified, String material) {
        return obj("id", id, "qty", new BigDecimal(qty), "verifiedqty", new BigDecimal(verified), "material", material);
    }

    private static void store(String entity, long id, DynamicObject... rows) {
        BusinessDataServiceHelper.store(entity, obj("id", id, "billno", entity + id, "billentry", List.of(rows)));
    }

    /**
     * Entries read "entryId=amount" in the group's own order, so the assertions check the sort as
     * well as the members.
     */
    private static List<String> keys(WriteOffMatchGroup group) {
        List<String> keys = new ArrayList<>();
        group.getWriteOffObjects().forEach(o -> keys.add(o.getEntryId() + "=" + o.getWriteOffAmt()));
        return keys;
    }

    /**
     * Picks 111=6, 112=1 and 121=2. The material match gives an m1 group and an m2 group. The
     * scheme sorts A by qty, so 121 (qty 3) comes before 111 (qty 10). The single manual group is
     * side B's.
     */
    @Test
    void manualRunGroupsPickedMainRowsByMatchFieldSortedByScheme() {
        Scene s = new Scene(true);
        WriteOffExecuteContext ctx = s.manual(false, Map.of(111L, new BigDecimal("6"), 112L, BigDecimal.ONE, 121L, new BigDecimal("2")));

        List<WriteOffMatchGroup> groups = WriteOffEngine.execute(ctx);

        assertEquals(2, groups.size());
        assertEquals("[m1]", groups.get(0).getGroupKey());
        assertEquals(List.of("121=2", "111=6"), keys(groups.get(0)));
        assertEquals(List.of("112=1"), keys(groups.get(1)));
        assertEquals(1, ctx.getWriteOffManualGroups().size());
        assertEquals(s.b, ctx.getWriteOffManualGroups().get(0).getBillTypeConfig().getBillType());
        assertTrue(ctx.getBillFieldInfo().getFields(s.a).containsAll(List.of("id", "billno", "org", "billentry.id",
                "billentry.qty", "billentry.material", "billentry.material.name")), ctx.getBillFieldInfo().getFields(s.a).toString());
        assertEquals("request", ctx.getConfigManager().getWfTypeConfigById(s.typeId).getWfExtParams().get("k"));
    }

    /**
     * 111 and 121 share m1 but sit on bills 11 and 12. With issingle set they stay apart, giving
     * two groups instead of one.
     */
    @Test
    void singleSchemeKeepsEachBillInItsOwnGroup() {
        Scene s = new Scene(true);
        List<WriteOffMatchGroup> groups = WriteOffEngine.execute(s.manual(true, Map.of(111L, BigDecimal.ONE, 121L, BigDecimal.ONE)));
        assertEquals(2, groups.size());
    }

    /**
     * A share rule on bill A, added to the scheme before the run, turns the only group into a
     * share group.
     */
    @Test
    void shareRuleMovesShareBillsIntoShareGroups() {
        Scene s = new Scene(true);
        s.scheme.set("sharerule", obj("id", IDS.incrementAndGet(), "shareentry", List.of(obj("billtype", s.a,
                "numbillentity", s.a, "numcalcfield", "billentry.verifiedqty", "nummainfield", "billentry.qty"))));
        List<WriteOffMatchGroup> groups = WriteOffEngine.execute(s.manual(false, Map.of(111L, BigDecimal.ONE)));
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).isShare());
    }

    /**
     * The auto condition keeps A rows with material m1 and takes what is left of each. 111 gives
     * 10-4=6, and 121, with 0 left, gives no object.
     */
    @Test
    void autoRunTakesRowsOfItsConditionsWithWhatIsLeft() {
        Scene s = new Scene(true);
        WriteOffExecuteContext ctx = WriteOffExecuteContext.createAuto(s.typeId, s.schema(false), null, null,
                Map.of(s.a, Map.of("billentry.material", "m1")));

        List<WriteOffMatchGroup> groups = WriteOffEngine.execute(ctx);

        assertEquals(1, groups.size());
        assertEquals(List.of("111=6"), keys(groups.get(0)));
        assertEquals("A", ctx.getWriteOffLogByTypeId(s.typeId).getWfLogObj().get("wfmode"));
    }

    /**
     * A disabled type throws, and so does an empty main-side list, with the message asserted. An
     * empty pick map instead returns no groups, with mode "2" and single false.
     */
    @Test
    void disabledTypeNoMainSideOrEmptyPickIsNoRun() {
        assertThrows(KDBizException.class, () -> WriteOffEngine.execute(new Scene(false).manual(false, Map.of())));
        Scene s = new Scene(true);
        KDBizException noMain = assertThrows(KDBizException.class, () -> WriteOffEngine.execute(
                WriteOffExecuteContext.createManual(s.typeId, s.schema(false), null, List.of(), null)));
        assertEquals("核销主辅方核销对象为空。", noMain.getMessage());
        WriteOffExecuteContext ctx = s.manual(false, Map.of());
        assertTrue(WriteOffEngine.execute(ctx).isEmpty());
        assertEquals(List.of("2", false), List.of(ctx.getWfMode(), ctx.isSingle()));
    }

    /**
     * A flow context on bill 11 with operation "audit" loads the type's log, in mode F and with
     * the context's seq. The log only shows in getLogs after the match param canwriteoff is set.
     */
    @Test
    void flowTypeContextLoadsTypeLogsAndCountsWrittenBackQuantities() {
        Scene s = new Scene(true);
        WriteOffExecuteContext ctx = WriteOffExecuteContext.createFlow(s.a, List.of(11L), "audit");
        WriteOffTypeContext typeContext = ctx.getTypeContext(s.typeId);
        DynamicObject log = typeContext.getWriteOffLog().getWfLogObj();
        assertEquals(List.of("F", "audit", ctx.getSeq()), List.of(log.get("wfmode"), log.get("operate"), log.get("seq")));
        assertTrue(ctx.getLogs().isEmpty());
        assertEquals(List.of("1", false), List.of(ctx.getWfMode(), ctx.isSingle()));
        typeContext.addMatchParams("canwriteoff", true);
        assertEquals(1, ctx.getLogs().size());

        // A record bill writes back 2 from A row 111 against B row 211. The expected 6 for row 111
        // equals its stored verified 4 plus that 2, while B row 211 yields 0. compareTo ignores
        // BigDecimal scale.
        typeContext.loadSnapShootMap(List.of(11L), s.a);
        typeContext.addRecordBill(new WriteOffRecordMapper(obj("billtype_id", s.a, "billentryid", 111L, "verifyqty", 2,
                "entry", List.of(obj("e_billtype_id", s.b, "e_billentryid", 211L, "e_verifyqty", 2)))));
        DynamicObject rowA = obj("id", 11L, "billentry.id", 111L);
        DynamicObject rowB = obj("id", 21L, "billentry.id", 211L);
        assertEquals(0, new BigDecimal("6").compareTo(typeContext.getWriteOffQty(new WriteOffObject(s.a, rowA, "billentry.id", null))));
        assertEquals(0, BigDecimal.ZERO.compareTo(typeContext.getWriteOffQty(new WriteOffObject(s.b, rowB, "billentry.id", null))));
    }
}
