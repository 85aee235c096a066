// Stands for Gson's com.google.gson.ExclusionStrategy (obfuscated name Rh); is one, with a(Ei) and b(Class) as its two checks.
package okhttp3;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public interface Rh extends ExclusionStrategy {
    /** shouldSkipField */
    boolean a(Ei field);

    /** shouldSkipClass */
    boolean b(Class<?> clazz);

    @Override
    default boolean shouldSkipField(FieldAttributes f) {
        return a(new Ei(f));
    }

    @Override
    default boolean shouldSkipClass(Class<?> clazz) {
        return b(clazz);
    }
}
