// Stand-in of the host platform: group-by with BigDecimal sums.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class GroupbyDataSet {
    private final List<Row> rows;
    private final String[] fields;
    private final List<String> sums = new ArrayList<>();

    GroupbyDataSet(List<Row> rows, String[] fields) { this.rows = rows; this.fields = fields; }

    public GroupbyDataSet sum(String field) { sums.add(field); return this; }

    public DataSet finish() {
        Map<List<Object>, DynamicObject> groups = new LinkedHashMap<>();
        for (Row r : rows) {
            List<Object> key = new ArrayList<>();
            for (String f : fields) key.add(r.get(f));
            DynamicObject g = groups.computeIfAbsent(key, k -> {
                DynamicObject o = new DynamicObject(null);
                for (int i = 0; i < fields.length; i++) o.set(fields[i], k.get(i));
                for (String s : sums) o.set(s, BigDecimal.ZERO);
                return o;
            });
            for (String s : sums) {
                BigDecimal v = r.getBigDecimal(s);
                if (v != null) g.set(s, g.getBigDecimal(s).add(v));
            }
        }
        List<Row> out = new ArrayList<>();
        for (DynamicObject o : groups.values()) out.add(new Row(o));
        return new Algo.Rows(out);
    }
}
