/*
 * Null guards. a returns its argument or throws NullPointerException mentioning @Provides methods.
 * b throws IllegalStateException saying that the type's canonical name must be set when the value
 * is null.
 */
package okhttp3;

public final class aJ0 {
    public static Object a(Object value) {
        if(value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    public static void b(Object value, Class type) {
        if(value == null) {
            throw new IllegalStateException((type.getCanonicalName() + " must be set"));
        }
    }
}
