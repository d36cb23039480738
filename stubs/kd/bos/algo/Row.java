// Stand-in of the host platform: one data set row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject data;
    Row(DynamicObject data) { this.data = data; }
    public Object get(String f) { return data.get(f); }
    public String getString(String f) { return data.getString(f); }
    public BigDecimal getBigDecimal(String f) { return get(f) == null ? null : data.getBigDecimal(f); }
    public Long getLong(String f) { return get(f) == null ? null : data.getLong(f); }
    public Integer getInteger(String f) { return get(f) == null ? null : data.getInt(f); }
    public Date getDate(String f) { return data.getDate(f); }
    @Override public String toString() { return data.getValues().toString(); }
}
