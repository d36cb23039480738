/*
 * A sort field of a scheme for one bill entity.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

public class BillSortConfig {
    private final String sortBillEntity;
    private final String fieldNo;

    BillSortConfig(String sortBillEntity, String fieldNo) {
        this.sortBillEntity = sortBillEntity;
        this.fieldNo = fieldNo;
    }

    public String getSortBillEntity() {
        return sortBillEntity;
    }

    public String getFieldNo() {
        return fieldNo;
    }
}
