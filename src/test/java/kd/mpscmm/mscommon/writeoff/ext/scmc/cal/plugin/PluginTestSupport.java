/*
 * Shared fixture for the plugin tests in this package. It registers write-off record metadata and
 * builds records whose bill ids are derived from the record id. It runs SQL on a routed connection
 * to seed and read a sales-out entry table. It also registers named service objects through
 * DispatchServiceHelper that log every call. id() steps by 10, so record, kitRow and kit can all
 * address bill id+1 and entry id+2 of the same record without hitting another test's ids.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.servicehelper.DispatchServiceHelper;

/** The host's side of the plugin tests: record metadata and rows, SQL tables and the services called. */
class PluginTestSupport {
    private static final AtomicLong IDS = new AtomicLong(7_000_000);

    /** A fresh id; the next nine numbers after it are free for the bill ids of a record. */
    static long id() {
        // Starting from 7,000,000, the first call returns 7,000,010. record() then uses up to
        // id+4, so consecutive ids never overlap.
        return IDS.addAndGet(10);
    }

    /**
     * Field names must match those record() and the tests set. writeofftypeid is base data
     * referring to msmod_writeofftype, and the e_ fields sit in entry "entry".
     */
    static MainEntityType recordType(String name) {
        MainEntityType t = new MainEntityType(name);
        for (String f : new String[] { "billno", "billtype_id", "billid", "billentryid", "verifyqty", "verifybaseqty",
                "ischargeoff", "hadchargeoff", "verifyseq", "pid", "producttype" }) {
            new FieldProp(f, t, f);
        }
        new BasedataProp("writeofftypeid", t, "writeofftypeid", "msmod_writeofftype");
        EntryType e = new EntryType("entry", t);
        for (String f : new String[] { "e_billtype_id", "e_billid", "e_billentryid", "e_verifyqty" }) {
            new FieldProp(f, e, f);
        }
        EntityMetadataCache.register(t);
        return t;
    }

    static DynamicObject obj(IDataEntityType t, Object... kv) {
        return set(new DynamicObject(t), kv);
    }

    /** Sets the values; a list replaces the rows of that entry. */
    static DynamicObject set(DynamicObject o, Object... kv) {
        // Unlike an append, clearing first lets record()'s kv replace its default entry rows. An
        // odd-length kv runs past the end.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof List<?> rows) {
                DynamicObjectCollection c = o.getDynamicObjectCollection((String) kv[i]);
                c.clear();
                rows.forEach(r -> c.add((DynamicObject) r));
            } else {
                o.set((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    /** Record id on bill id+1, entry id+2, with one row against bill id+3, entry id+4; kv overrides. */
    static DynamicObject record(MainEntityType t, Long wfType, long id, Object... kv) {
        // writeofftypeid holds an object carrying only the type id. For id 7000010: billid
        // 7000011, billentryid 7000012, e_billid 7000013, e_billentryid 7000014, the offsets the
        // rewrite-back tests assert.
        DynamicObject r = obj(t, "id", id, "writeofftypeid", obj(null, "id", wfType), "billno", "B" + id,
                "billtype_id", "im_saloutbill", "billid", id + 1, "billentryid", id + 2, "verifyqty", BigDecimal.ONE,
                "verifybaseqty", BigDecimal.ONE, "entry", List.of(obj(null, "e_billtype_id", "ar_revcfmbill",
                        "e_billid", id + 3, "e_billentryid", id + 4, "e_verifyqty", BigDecimal.ONE)));
        return set(r, kv);
    }

    static void sql(String route, String sql, Object... args) throws Exception {
        row(route, sql, args);
    }

    /** Runs the SQL; for a query, the first row's values, comma-joined, numbers without trailing zeros. */
    static String row(String route, String sql, Object... args) throws Exception {
        // try-with-resources closes statement and connection. Parameters bind from index 1.
        try (Connection c = DB.getConnection(new DBRoute(route)); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            // execute returns false for DDL, inserts and updates, so those give null and sql()
            // drops it.
            if (!ps.execute()) {
                return null;
            }
            ResultSet rs = ps.getResultSet();
            // Only the first row is read, so callers query a row that exists.
            rs.next();
            StringJoiner j = new StringJoiner(",");
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                Object v = rs.getObject(i);
                // decimal(23,10) values read back with scale 10, and stripping zeros turns
                // 10.0000000000 into "10". Other values use String.valueOf, so SQL null reads
                // "null".
                j.add(v instanceof BigDecimal d ? d.stripTrailingZeros().toPlainString() : String.valueOf(v));
            }
            return j.toString();
        }
    }

    /** Sales-out entry row of the bill of record id: qty unv unverified, v verified, base qty twice those. */
    static void kitRow(long id, int unv, int v) throws Exception {
        // The check constraints reject a negative verified or unverified qty. With verified 2,
        // reversing 3 would give -1 and fail the update.
        sql("scm", "create table if not exists t_im_saloutbillentry_r (fid bigint, fentryid bigint,"
                + " funverifyqty decimal(23,10) check (funverifyqty >= 0), fverifyqty decimal(23,10) check (fverifyqty >= 0),"
                + " funverifybaseqty decimal(23,10), fverifybaseqty decimal(23,10))");
        // Base quantities are twice the plain ones, matching kitRecord's verifybaseqty of 2*qty.
        sql("scm", "insert into t_im_saloutbillentry_r values (?,?,?,?,?,?)", id + 1, id + 2, unv, v, 2 * unv, 2 * v);
    }

    /**
     * Gives "unverify,verify,unverifybase,verifybase" for the entry at id+1, id+2, e.g. "8,2,16,4"
     * just after kitRow(id, 8, 2).
     */
    static String kit(long id) throws Exception {
        return row("scm", "select funverifyqty, fverifyqty, funverifybaseqty, fverifybaseqty"
                + " from t_im_saloutbillentry_r where fid = ? and fentryid = ?", id + 1, id + 2);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> dispose(Object param) {
        CommonParam p = (CommonParam) param;
        // Accepts either key spelling. Each map in the list is one record's dispose row.
        return (List<Map<String, Object>>) (p.containsKey("disposeList") ? p.get("disposeList") : p.get("disposelist"));
    }

    /**
     * The services the plugins call, registered anew; each call is logged as its service name and arguments, and
     * each answers cqConfig, which only isCQConfig's caller reads.
     */
    static class Services {
        /**
         * Each entry is the service name followed by the call's arguments.
         */
        final List<Object[]> log = new ArrayList<>();
        final boolean cqConfig;
        /**
         * Name of the one service that throws KDBizException after logging its call; null makes
         * every call return normally.
         */
        String failing;

        Services(boolean cqConfig) {
            this.cqConfig = cqConfig;
            // Service is an inner class, so every registered service logs into this instance's
            // list.
            for (String n : List.of("ApVerifyWBPurEC", "ArVerifyWBSalEC", "ApUnVerifyWBPurEC", "ArUnVerifyWBSalEC",
                    "ArVerifyDisposeECService", "PerformanceCostsDisposeVerifyECService", "IVerifyService",
                    "IBillGenericService", "CalBizService")) {
                DispatchServiceHelper.register(n, new Service(n));
            }
        }

        /**
         * Service names in call order, repeats included.
         */
        List<String> names() {
            return log.stream().map(c -> (String) c[0]).toList();
        }

        /** Arguments of the n-th call (from 0) of the service, after its name. */
        Object[] args(String name, int n) {
            // Returns the whole logged entry, so the arguments start at index 1. orElseThrow fails
            // when the service was called fewer than n+1 times.
            return log.stream().filter(c -> c[0].equals(name)).skip(n).findFirst().orElseThrow();
        }

        public class Service {
            private final String name;

            Service(String name) {
                this.name = name;
            }

            /**
             * The call is logged before the failure check, so a failing call still shows in the
             * log.
             */
            private Object call(Object... args) {
                List<Object> c = new ArrayList<>(List.of(name));
                c.addAll(Arrays.asList(args));
                log.add(c.toArray());
                if (name.equals(failing)) {
                    throw new KDBizException(name + " failed");
                }
                // Every entry point returns the cqConfig Boolean, whatever its caller expects.
                return cqConfig;
            }

            public Object execute(CommonParam p) {
                return call(p);
            }

            public Object execute(CommonParam p, List<String> businessInfo) {
                return call(p, businessInfo);
            }

            /**
             * context is not logged, so an entry reads name, action, data.
             */
            public Object doService(String action, Object context, DynamicObject[] data) {
                return call(action, data);
            }

            public Object isCQConfig() {
                return call();
            }
        }
    }
}
