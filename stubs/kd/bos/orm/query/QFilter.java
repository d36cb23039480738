// Stand-in of the host platform: query filter, a chain of and-ed conditions evaluated in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final List<Object[]> conds = new ArrayList<>();

    public QFilter(String property, String cp, Object value) { conds.add(new Object[] { property, cp, value }); }
    private QFilter() { }

    public QFilter and(String property, String cp, Object value) { conds.add(new Object[] { property, cp, value }); return this; }
    public QFilter and(QFilter other) { conds.addAll(other.conds); return this; }
    public QFilter copy() { QFilter f = new QFilter(); f.conds.addAll(conds); return f; }
    public QFilter[] toArray() { return new QFilter[] { this }; }

    public List<String> getProperties() {
        List<String> l = new ArrayList<>();
        for (Object[] c : conds) l.add((String) c[0]);
        return l;
    }

    public boolean test(Function<String, Object> valueOf) {
        for (Object[] c : conds) if (!test(valueOf.apply((String) c[0]), ((String) c[1]).trim().toLowerCase(), c[2])) return false;
        return true;
    }

    private static boolean test(Object v, String cp, Object x) {
        switch (cp) {
            case "=": return eq(v, x);
            case "!=": case "<>": return !eq(v, x);
            case "in":
                Collection<?> col = x instanceof Collection<?> c ? c : x instanceof Object[] a ? Arrays.asList(a) : Arrays.asList(x);
                for (Object o : col) if (eq(v, o)) return true;
                return false;
            case "<": case ">": case "<=": case ">=":
                Integer r = cmp(v, x);
                return r != null && (cp.equals("<") ? r < 0 : cp.equals(">") ? r > 0 : cp.equals("<=") ? r <= 0 : r >= 0);
            // In this stub, any operator other than =, !=, <>, in, <, >, <= and >= throws, for
            // example like or not in; the platform's QFilter accepts those operators.
            default: throw new IllegalArgumentException("unsupported compare: " + cp);
        }
    }

    private static Object norm(Object v) {
        if (v instanceof DynamicObject o) v = o.getPkValue();
        if (v instanceof Date d) return BigDecimal.valueOf(d.getTime());
        if (v instanceof Number n) return new BigDecimal(n.toString());
        if (v instanceof String s) try { return new BigDecimal(s.trim()); } catch (NumberFormatException e) { return s; }
        return v;
    }

    private static boolean eq(Object a, Object b) {
        a = norm(a); b = norm(b);
        if (a instanceof BigDecimal x && b instanceof BigDecimal y) return x.compareTo(y) == 0;
        return Objects.equals(a, b) || (a != null && b != null && a.toString().equals(b.toString()));
    }

    // null when not comparable (a null side or mixed types)
    private static Integer cmp(Object a, Object b) {
        a = norm(a); b = norm(b);
        if (a instanceof BigDecimal x && b instanceof BigDecimal y) return x.compareTo(y);
        if (a instanceof String x && b instanceof String y) return x.compareTo(y);
        return null;
    }
}
