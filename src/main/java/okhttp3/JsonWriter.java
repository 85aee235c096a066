/*
 * Sends each JSON writing event to every listener in the inherited set. Value events are wrapped
 * in event objects for forEachListener. Array begin and end events are passed on by lambdas that
 * cast each listener to JsonEvents.
 */
package okhttp3;

import java.util.Set;

public final class JsonWriter extends ListenerSet implements JsonEvents {

    public JsonWriter(Set listeners) {
        super(listeners);
    }

    @Override
    public final void writeKeyValue(String key, String value) {
        forEachListener(new KeyValueEvent(key, value));
    }

    @Override
    public final void writeString(String value) {
        forEachListener(new StringEvent(value));
    }

    @Override
    public final void writeName(String name) {
        forEachListener(new NameEvent(name));
    }

    @Override
    public final void writeMalformed(String value) {
        // The given value is not passed on; listeners receive a fixed MalformedJson marker.
        forEachListener(new MalformedEvent("MalformedJson"));
    }

    @Override
    public final void beginArray() {
        forEachListener((listener) -> {
            ((JsonEvents) listener).beginArray();
        });
    }

    @Override
    public final void endArray() {
        forEachListener((listener) -> {
            ((JsonEvents) listener).endArray();
        });
    }
}
