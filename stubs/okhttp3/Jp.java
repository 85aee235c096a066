// Stands for Gson's com.google.gson.JsonDeserializer<T> (obfuscated name Jp); is one, so Yl.d can register it.
package okhttp3;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface Jp<T> extends JsonDeserializer<T> {
    T deserialize(JsonElement json, Type typeOfT, Ip context);

    @Override
    default T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserialize(json, typeOfT, new Ip(context));
    }
}
