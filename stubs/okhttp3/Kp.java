// Stands for Gson's com.google.gson.JsonElement (obfuscated name Kp): wraps a real JsonElement.
package okhttp3;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Kp {
    /** Lets Gson read and write a Kp (or Np, Pp) as the JSON tree it wraps. */
    static final TypeAdapter<Kp> ADAPTER = new TypeAdapter<Kp>() {
        @Override
        public void write(JsonWriter out, Kp value) throws IOException {
            TypeAdapters.JSON_ELEMENT.write(out, value == null ? null : value.element);
        }

        @Override
        public Kp read(JsonReader in) throws IOException {
            return of(JsonParser.parseReader(in));
        }
    };

    final JsonElement element;

    Kp(JsonElement element) {
        this.element = element;
    }

    static Kp of(JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            return new Np(element.getAsJsonObject());
        }
        if (element.isJsonPrimitive()) {
            return new Pp(element.getAsJsonPrimitive());
        }
        return new Kp(element);
    }

    /** getAsBoolean() */
    public boolean b() {
        return element.getAsBoolean();
    }

    /** getAsJsonObject() */
    public Np h() {
        return (Np) of(element.getAsJsonObject());
    }

    /** getAsJsonPrimitive() */
    public Pp i() {
        return (Pp) of(element.getAsJsonPrimitive());
    }

    /** getAsString() */
    public String k() {
        return element.getAsString();
    }

    /** isJsonNull() */
    public boolean m() {
        return element.isJsonNull();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
