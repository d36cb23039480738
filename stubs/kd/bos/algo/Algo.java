// Stand-in of the host platform: data set factory over QueryServiceHelper.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

public class Algo {
    private Algo() { }

    public static Algo create(String key) { return new Algo(); }

    public DataSet createDataSet(OrmInput[] inputs) {
        List<Row> rows = new ArrayList<>();
        for (OrmInput in : inputs)
            for (DynamicObject o : QueryServiceHelper.query(in.getEntityName(), in.getSelectFields(), in.getFilters())) rows.add(new Row(o));
        return new Rows(rows);
    }

    static final class Rows implements DataSet {
        private final List<Row> rows;
        Rows(List<Row> rows) { this.rows = rows; }
        public Iterator<Row> iterator() { return rows.iterator(); }
        public GroupbyDataSet groupBy(String[] fields) { return new GroupbyDataSet(rows, fields); }
        public DataSet union(DataSet other) {
            List<Row> l = new ArrayList<>(rows);
            other.forEach(l::add);
            return new Rows(l);
        }
        public void close() { }
    }
}
