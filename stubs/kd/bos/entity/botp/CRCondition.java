// Stand-in of the host platform: condition with a formula expression (Jackson bean).
package kd.bos.entity.botp;

public class CRCondition {
    private String expression;
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
}
