// Stands for Gson's com.google.gson.Gson (obfuscated name Xl); hands the work to the real Gson.
package okhttp3;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class Xl {
    final Gson gson;

    public Xl() {
        this(new GsonBuilder());
    }

    Xl(GsonBuilder builder) {
        // Throwable's own fields are left out: the JVM (unlike Android) closes them to reflection, and the app's
        // exceptions keep theirs.
        gson = builder.setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass() == Throwable.class;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
    }

    /** toJson(Object) */
    public String t(Object src) {
        return gson.toJson(src);
    }

    /** toJsonTree(Object) */
    public JsonElement A(Object src) {
        return gson.toJsonTree(src);
    }

    /** fromJson(String, Class) */
    public <T> T h(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /** fromJson(String, Type) */
    public <T> T i(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /** fromJson(JsonElement, Class) */
    public <T> T k(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
