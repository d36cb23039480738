/*
 * The records of one write-off type that a run stores.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.record;

import java.util.ArrayList;
import java.util.List;

public class WFRecordManager {
    private final List<WriteOffRecordMapper> recordMappers = new ArrayList<>(16);

    public void addRecord(WriteOffRecordMapper recordMapper) {
        recordMappers.add(recordMapper);
    }

    public List<WriteOffRecordMapper> getRecordMappers() {
        return recordMappers;
    }
}
