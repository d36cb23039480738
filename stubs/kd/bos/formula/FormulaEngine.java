// Stand-in of the host platform: formula variable extraction.
package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Set;

public class FormulaEngine {
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "true", "false", "null");

    public static String[] extractVariables(String expr) {
        Set<String> vars = new LinkedHashSet<>();
        int n = expr == null ? 0 : expr.length();
        for (int i = 0; i < n; ) {
            char c = expr.charAt(i);
            if (c == '\'' || c == '"') {
                int j = expr.indexOf(c, i + 1);
                i = j < 0 ? n : j + 1;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(expr.charAt(j)) || expr.charAt(j) == '_' || expr.charAt(j) == '.')) j++;
                String id = expr.substring(i, j);
                while (id.endsWith(".")) id = id.substring(0, id.length() - 1);
                int k = j;
                while (k < n && Character.isWhitespace(expr.charAt(k))) k++;
                if ((k >= n || expr.charAt(k) != '(') && !KEYWORDS.contains(id.toLowerCase())) vars.add(id);
                i = j;
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isLetterOrDigit(expr.charAt(i)) || expr.charAt(i) == '.')) i++;
            } else {
                i++;
            }
        }
        return vars.toArray(new String[0]);
    }
}
