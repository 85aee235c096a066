// Stands for Gson's com.google.gson.JsonObject (obfuscated name Np): wraps a real JsonObject.
package okhttp3;

import com.google.gson.JsonObject;

import java.util.Set;

public class Np extends Kp {
    public Np() {
        this(new JsonObject());
    }

    Np(JsonObject object) {
        super(object);
    }

    private JsonObject object() {
        return (JsonObject) element;
    }

    /** add(String, JsonElement) */
    public void p(String property, Kp value) {
        object().add(property, value == null ? null : value.element);
    }

    /** get(String) */
    public Kp q(String memberName) {
        return of(object().get(memberName));
    }

    /** has(String) */
    public boolean r(String memberName) {
        return object().has(memberName);
    }

    /** keySet() */
    public Set<String> s() {
        return object().keySet();
    }
}
