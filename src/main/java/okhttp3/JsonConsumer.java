package okhttp3;

import org.json.JSONObject;

/** Consumes JSON objects presented as JSONObject. */
public interface JsonConsumer {
  void accept(JSONObject json);
}
