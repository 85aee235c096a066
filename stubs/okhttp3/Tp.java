// Stands for Gson's com.google.gson.JsonSerializer<T> (obfuscated name Tp); is one, so Yl.d can register it.
package okhttp3;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public interface Tp<T> extends JsonSerializer<T> {
    JsonElement serialize(T src, Type typeOfSrc, Sp context);

    @Override
    default JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return serialize(src, typeOfSrc, new Sp(context));
    }
}
