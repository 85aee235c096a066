// Stands for EvalEx's com.udojava.evalex.Expression (obfuscated name ri): hands the work to the real EvalEx.
package okhttp3;

import com.udojava.evalex.Expression;

import java.math.BigDecimal;

public class ri {
    private final Expression expression;

    public ri(String expression) {
        this.expression = new Expression(expression);
    }

    /** and(String variable, String value) */
    public ri e(String variable, String value) {
        expression.and(variable, value);
        return this;
    }

    /** eval() */
    public BigDecimal f() {
        return expression.eval();
    }

    /** with(String variable, String value) */
    public ri k(String variable, String value) {
        expression.with(variable, value);
        return this;
    }
}
