// Stands for Gson's com.google.gson.JsonPrimitive (obfuscated name Pp): wraps a real JsonPrimitive.
package okhttp3;

import com.google.gson.JsonPrimitive;

public class Pp extends Kp {
    public Pp(String string) {
        this(new JsonPrimitive(string));
    }

    Pp(JsonPrimitive primitive) {
        super(primitive);
    }
}
