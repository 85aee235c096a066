// Stands for Gson's com.google.gson.JsonSyntaxException (obfuscated name Up); Xl throws it for malformed JSON.
package okhttp3;

import com.google.gson.JsonSyntaxException;

public class Up extends Op {
    public Up(Throwable cause) {
        super(cause);
    }

    static Up of(JsonSyntaxException e) {
        return new Up(e);
    }
}
