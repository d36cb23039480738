/*
 * One write-back rule: the source bill and the column of it that the write-off writes back.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

public class WriteBackRuleConfig {
    private final String sourceBillType;
    private final String sourceColumn;

    WriteBackRuleConfig(String sourceBillType, String sourceColumn) {
        this.sourceBillType = sourceBillType;
        this.sourceColumn = sourceColumn;
    }

    public String getSourceBillType() {
        return sourceBillType;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }
}
