// Stands for Gson's com.google.gson.GsonBuilder (obfuscated name Yl); hands the work to the real builder.
package okhttp3;

import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class Yl {
    private final GsonBuilder builder = new GsonBuilder();

    /** addSerializationExclusionStrategy(ExclusionStrategy) */
    public Yl a(ExclusionStrategy strategy) {
        builder.addSerializationExclusionStrategy(strategy);
        return this;
    }

    /** registerTypeAdapter(Type, Object) */
    public Yl d(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    /** setDateFormat(String) */
    public Yl e(String pattern) {
        builder.setDateFormat(pattern);
        return this;
    }

    /** create() */
    public Xl c() {
        return new Xl(builder);
    }
}
