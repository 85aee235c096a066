// Stands for Gson's com.google.gson.JsonParseException (obfuscated name Op).
package okhttp3;

import com.google.gson.JsonParseException;

public class Op extends JsonParseException {
    public Op(Throwable cause) {
        super(cause);
    }
}
