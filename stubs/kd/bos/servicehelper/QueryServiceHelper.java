// Stand-in of the host platform: in-memory query over BusinessDataServiceHelper's store, rows flattened over entries.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Object NONE = new Object();

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        List<String[]> sel = new ArrayList<>();
        for (String f : selectFields == null ? new String[0] : selectFields.split(",")) {
            if (f.isBlank()) continue;
            String[] pa = f.trim().split("(?i)\\s+as\\s+");
            sel.add(new String[] { pa[0].trim(), pa.length > 1 ? pa[1].trim() : pa[0].trim() });
        }
        List<String> paths = new ArrayList<>();
        for (String[] s : sel) paths.add(s[0]);
        MainEntityType type = new MainEntityType(entity);
        DynamicObjectCollection out = new DynamicObjectCollection();
        for (DynamicObject head : BusinessDataServiceHelper.getStored(entity)) {
            for (Map<String, Object> b : rows(head, paths, filters)) {
                DynamicObject r = new DynamicObject(type);
                for (String[] s : sel) r.set(s[1], value(b, s[0]));
                out.add(r);
            }
        }
        return out;
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        // In this stub, orderBy is ignored; the platform sorts the data set by it.
        return Algo.create(algoKey).createDataSet(new OrmInput[] { new OrmInput(algoKey, entity, selectFields, filters) });
    }

    // Flattened rows of one head object (entry path -> chosen entry row) that pass all filters.
    static List<Map<String, Object>> rows(DynamicObject head, List<String> paths, QFilter[] filters) {
        List<String> all = new ArrayList<>(paths);
        if (filters != null) for (QFilter f : filters) if (f != null) all.addAll(f.getProperties());
        List<Map<String, Object>> bs = new ArrayList<>();
        Map<String, Object> b0 = new HashMap<>();
        b0.put("", head);
        bs.add(b0);
        for (String p : all) {
            List<Map<String, Object>> nb = new ArrayList<>();
            for (Map<String, Object> b : bs) expand(b, p.trim().split("\\."), nb);
            bs = nb;
        }
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> b : bs) {
            boolean ok = true;
            if (filters != null) for (QFilter f : filters) if (f != null && !f.test(p -> value(b, p))) { ok = false; break; }
            if (ok) res.add(b);
        }
        return res;
    }

    private static void expand(Map<String, Object> b, String[] segs, List<Map<String, Object>> out) {
        Object cur = b.get("");
        String prefix = "";
        for (int i = 0; i < segs.length - 1; i++) {
            prefix = i == 0 ? segs[0] : prefix + "." + segs[i];
            if (b.containsKey(prefix)) { cur = b.get(prefix); continue; }
            if (!(cur instanceof DynamicObject o)) break;
            cur = o.get(segs[i]);
            if (cur instanceof DynamicObjectCollection c) {
                List<DynamicObject> rs = c.isEmpty() ? Collections.singletonList(null) : c;
                for (DynamicObject r : rs) {
                    Map<String, Object> nb = new HashMap<>(b);
                    nb.put(prefix, r == null ? NONE : r);
                    expand(nb, segs, out);
                }
                return;
            }
        }
        out.add(b);
    }

    private static Object value(Map<String, Object> b, String path) {
        String[] segs = path.trim().split("\\.");
        Object cur = b.get("");
        String prefix = "";
        for (int i = 0; i < segs.length; i++) {
            prefix = i == 0 ? segs[0] : prefix + "." + segs[i];
            if (b.containsKey(prefix)) {
                cur = b.get(prefix);
                if (cur == NONE) return null;
                continue;
            }
            if (!(cur instanceof DynamicObject o)) return null;
            Object v = o.get(segs[i]);
            if (i == segs.length - 1) return v;
            if (v instanceof DynamicObjectCollection) return null;
            if (!(v instanceof DynamicObject)) return o.get(String.join(".", Arrays.copyOfRange(segs, i, segs.length)));
            cur = v;
        }
        return cur;
    }
}
