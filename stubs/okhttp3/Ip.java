// Stands for Gson's com.google.gson.JsonDeserializationContext (obfuscated name Ip); callers only pass it on.
package okhttp3;

import com.google.gson.JsonDeserializationContext;

public final class Ip {
    final JsonDeserializationContext context;

    Ip(JsonDeserializationContext context) {
        this.context = context;
    }
}
