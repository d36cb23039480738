// Stand-in of the host platform: in-memory data set.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    GroupbyDataSet groupBy(String[] fields);
    DataSet union(DataSet other);
    @Override void close();
}
