/*
 * Holds one ValueSetter and, when applied to a Target, passes that setter to the target's
 * applyValue.
 */
package okhttp3;

public final class ExpressionApplier implements ExpressionOp {
    public final ValueSetter value;

    public ExpressionApplier(ValueSetter valueSetter) {
        this.value = valueSetter;
    }

    @Override
    public final void apply(Target l) {
        l.applyValue(this.value);
    }
}
