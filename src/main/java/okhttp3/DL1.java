/*
 * Function that casts its argument to RI1 and returns the result of its D().
 */
package okhttp3;

final class DL1 implements sL1 {
    DL1() {
        super();
    }

    @Override
    public final Object zza(Object value) {
        return ((RI1)value).D();
    }
}
