/*
 * Loads bill rows with the fields that the run's BillFieldInfoManager holds for their entity, flattened over entries.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.match;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.manager.BillFieldInfoManager;

public class BillDataSource {
    private final BillFieldInfoManager billFieldInfo;

    public BillDataSource(BillFieldInfoManager billFieldInfo) {
        this.billFieldInfo = billFieldInfo;
    }

    /**
     * One row per row at entryKey ("id" or "entry.id") that passes the filter; every row without one.
     */
    public DynamicObjectCollection loadRows(String entity, String entryKey, QFilter filter) {
        Set<String> fields = new LinkedHashSet<>(billFieldInfo.getFields(entity));
        fields.add(entryKey);
        return QueryServiceHelper.query(entity, String.join(",", fields), filter == null ? null : filter.toArray());
    }
}
