/*
 * Supplies a newly constructed ValueHolder on each get call, through a static factory that callers
 * can also use directly.
 */
package okhttp3;

public final class DefaultSupplier implements ValueSupplier {
    public static  ValueHolder createInstance() {
        ValueHolder instance = new ValueHolder();
        return instance;
    }

    @Override
    public final Object get() {
        return createInstance();
    }
}
