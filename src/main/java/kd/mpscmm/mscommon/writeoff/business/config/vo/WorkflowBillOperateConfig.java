/*
 * A bill operation of an approval-flow scheme with the fields of its filter.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.List;

public class WorkflowBillOperateConfig {
    private final String billType;
    private final List<String> fieldList;

    public WorkflowBillOperateConfig(String billType, List<String> fieldList) {
        this.billType = billType;
        this.fieldList = fieldList;
    }

    public String getBillType() {
        return billType;
    }

    public List<String> getFieldList() {
        return fieldList;
    }
}
