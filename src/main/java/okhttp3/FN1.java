/*
 * Runs target.invoke with argument.value, which is read when run rather than when constructed.
 */
package okhttp3;

public final class FN1 implements Runnable {
    public final oR1 target;
    public final TT1 argument;

    public FN1(oR1 target, TT1 argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        this.target.invoke(this.argument.value);
    }
}
