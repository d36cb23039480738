/*
 * One column of a record mapping: select value "0" takes the source column, any other value the expression.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

public class RecordColumnConfig {
    private final String selectValue;
    private final String sourceColumn;
    private final String expression;

    RecordColumnConfig(String selectValue, String sourceColumn, String expression) {
        this.selectValue = selectValue;
        this.sourceColumn = sourceColumn;
        this.expression = expression;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    public String getExpression() {
        return expression;
    }
}
