// Stands for Gson's com.google.gson.JsonSerializationContext (obfuscated name Sp); callers only pass it on.
package okhttp3;

import com.google.gson.JsonSerializationContext;

public final class Sp {
    final JsonSerializationContext context;

    Sp(JsonSerializationContext context) {
        this.context = context;
    }
}
