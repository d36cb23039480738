// Stand-in of the host platform: dynamic data object (map of values).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonValue;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObject {
    private final IDataEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(IDataEntityType type) { this.type = type; }
    public IDataEntityType getDataEntityType() { return type; }
    @JsonValue
    public Map<String, Object> getValues() { return values; }
    public void set(String key, Object v) { values.put(key, v); }
    public Object getPkValue() { return get("id"); }

    public Object get(String key) {
        if (key == null) return null;
        if (values.containsKey(key)) return values.get(key);
        int dot = key.indexOf('.');
        if (dot > 0) {
            String head = key.substring(0, dot), rest = key.substring(dot + 1);
            Object v = get(head);
            if (v instanceof DynamicObject o) return o.get(rest);
            return "id".equals(rest) ? get(head + "_id") : null;
        }
        if (key.endsWith("_id") && key.length() > 3) {
            Object v = get(key.substring(0, key.length() - 3));
            return v instanceof DynamicObject o ? o.getPkValue() : v;
        }
        return null;
    }

    public String getString(String key) { Object v = get(key); return v == null ? null : v.toString(); }
    public Long getLong(String key) { BigDecimal d = num(get(key)); return d == null ? 0L : d.longValue(); }
    public int getInt(String key) { BigDecimal d = num(get(key)); return d == null ? 0 : d.intValue(); }
    public BigDecimal getBigDecimal(String key) { BigDecimal d = num(get(key)); return d == null ? BigDecimal.ZERO : d; }

    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean b) return b;
        if (v instanceof String s) return "true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim());
        BigDecimal d = num(v);
        return d != null && d.signum() != 0;
    }

    public Date getDate(String key) {
        Object v = get(key);
        if (v == null || v instanceof Date) return (Date) v;
        if (v instanceof Number n) return new Date(n.longValue());
        String s = v.toString().trim();
        if (s.isEmpty()) return null;
        return new Date(s.length() <= 10 ? java.sql.Date.valueOf(s).getTime()
                : java.sql.Timestamp.valueOf(s.replace('T', ' ')).getTime());
    }

    public DynamicObject getDynamicObject(String key) { Object v = get(key); return v instanceof DynamicObject o ? o : null; }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = get(key);
        if (v instanceof DynamicObjectCollection c) return c;
        DynamicObjectCollection c = new DynamicObjectCollection();
        values.put(key, c);
        return c;
    }

    private static BigDecimal num(Object v) {
        if (v instanceof DynamicObject o) v = o.getPkValue();
        if (v == null) return null;
        if (v instanceof BigDecimal d) return d;
        if (v instanceof Double || v instanceof Float) return BigDecimal.valueOf(((Number) v).doubleValue());
        if (v instanceof Number n) return new BigDecimal(n.toString());
        if (v instanceof Boolean b) return b ? BigDecimal.ONE : BigDecimal.ZERO;
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    @Override public String toString() { return (type == null ? "" : type.getName()) + values; }
}
