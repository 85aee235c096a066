/*
 * Supplies a GO1 from an EO1 wrapped by QH.b; getElapsedMillis returns zza() of the shared
 * instance's GO1.
 */
package okhttp3;

public final class TimeSource implements PH {
    private static TimeSource instance = new TimeSource();
    private final PH<GO1> provider = QH.b(new EO1());

    @Override
    public final Object get() {
        return (GO1)this.provider.get();
    }

    public static long getElapsedMillis() {
        return ((GO1)instance.get()).zza();
    }
}
