// Stand-in of the host platform: parsed expression exposing its variables.
package kd.bos.entity.formula;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.formula.FormulaEngine;

public class BOSExpression {
    private final Set<String> vars;
    public BOSExpression(String expr) { vars = new LinkedHashSet<>(Arrays.asList(FormulaEngine.extractVariables(expr))); }
    public Set<String> getVars() { return vars; }
}
