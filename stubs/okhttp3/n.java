// Replacement for Fast Android Networking's com.androidnetworking.common.ANRequest (obfuscated name n), which is not
// served, with its GET and POST builders (n.h, n.i). A built request runs on G1's OkHttpClient; the body is read and
// parsed off the main thread, and the listener is called on the main thread. HTTP codes of 400 and up, I/O failures
// and unparsable bodies reach the listener's onError as a k with detail "responseFromServerError", "connectionError"
// or "parseError".
package okhttp3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Collects a GET or POST through h or i and builds the OkHttp request only when one of o through v
 * runs it. Each run posts exactly one listener call to the main thread, and that includes a build
 * failure such as a bad url, which arrives as a k with detail "requestError".
 */
public class n {
    private final Parts parts;

    private n(Parts parts) {
        this.parts = parts;
    }

    /** getAsBitmap(BitmapRequestListener) */
    public void o(S5 listener) {
        run(n::bitmap, (response, bitmap) -> listener.onResponse(bitmap), listener::onError);
    }

    /** getAsJSONObject(JSONObjectRequestListener) */
    public void p(hp listener) {
        run((bytes, text) -> new JSONObject(text), (response, json) -> listener.onResponse(json), listener::onError);
    }

    /** getAsOkHttpResponse(OkHttpResponseListener): the app only sends and passes no listener. */
    public void q(OkHttpResponseListener listener) {
        run((bytes, text) -> text, (response, text) -> {
            if (listener != null) listener.onResponse(response);
        }, error -> {
            if (listener != null) listener.onError(error);
        });
    }

    /** getAsOkHttpResponseAndBitmap */
    public void r(Kw listener) {
        run(n::bitmap, listener::onResponse, listener::onError);
    }

    /** getAsOkHttpResponseAndJSONArray */
    public void s(Lw listener) {
        run((bytes, text) -> new JSONArray(text), listener::onResponse, listener::onError);
    }

    /** getAsOkHttpResponseAndJSONObject */
    public void t(Mw listener) {
        run((bytes, text) -> new JSONObject(text), listener::onResponse, listener::onError);
    }

    /** getAsOkHttpResponseAndString */
    public void u(Nw listener) {
        run((bytes, text) -> text, listener::onResponse, listener::onError);
    }

    /** getAsString(StringRequestListener) */
    public void v(hH listener) {
        run((bytes, text) -> text, (response, text) -> listener.onResponse(text), listener::onError);
    }

    /** The listener of q (its obfuscated name is not known). */
    public interface OkHttpResponseListener {
        void onResponse(Response response);

        void onError(k anError);
    }

    private interface Parser<T> {
        T parse(byte[] bytes, String text) throws Exception;
    }

    private static Bitmap bitmap(byte[] bytes, String text) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        return bitmap;
    }

    private <T> void run(Parser<T> parser, BiConsumer<Response, T> onResponse, Consumer<k> onError) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = parts.build();
        } catch (RuntimeException e) {
            main.post(() -> onError.accept(new k(null, null, e, "requestError")));
            return;
        }
        G1.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> onError.accept(new k(null, null, e, "connectionError")));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try (ResponseBody body = response.body()) {
                    byte[] bytes = body.bytes();
                    MediaType type = body.contentType();
                    Charset charset = type != null ? type.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
                    text = new String(bytes, charset);
                    if (response.code() >= 400) {
                        k error = new k(text, response, null, "responseFromServerError");
                        main.post(() -> onError.accept(error));
                        return;
                    }
                    T value = parser.parse(bytes, text);
                    main.post(() -> onResponse.accept(response, value));
                } catch (IOException e) {
                    main.post(() -> onError.accept(new k(null, response, e, "connectionError")));
                } catch (Exception e) {
                    k error = new k(text, response, e, "parseError");
                    main.post(() -> onError.accept(error));
                }
            }
        });
    }

    /** What the builders collect; turned into an OkHttp Request when the request runs. */
    private static final class Parts {
        final String method;
        final String url;
        final List<String[]> headers = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        Object tag;
        JSONObject json;
        String text;

        Parts(String method, String url) {
            this.method = method;
            this.url = url;
        }

        Request build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
            Request.Builder builder = new Request.Builder().url(httpUrl.build()).tag(tag);
            String contentType = null;
            for (String[] header : headers) {
                builder.addHeader(header[0], header[1]);
                if (header[0].equalsIgnoreCase("Content-Type")) contentType = header[1];
            }
            RequestBody body = null;
            if (method.equals("POST")) {
                if (json != null) {
                    body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
                } else if (text != null) {
                    body = RequestBody.create(text, MediaType.parse(contentType != null ? contentType : "text/plain; charset=utf-8"));
                } else {
                    FormBody.Builder formBody = new FormBody.Builder();
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        formBody.add(e.getKey(), e.getValue());
                    }
                    body = formBody.build();
                }
            }
            return builder.method(method, body).build();
        }
    }

    /** GetRequestBuilder */
    public static class h {
        private final Parts parts;

        h(String url) {
            parts = new Parts("GET", url);
        }

        /** addHeaders(String, String) */
        public h p(String key, String value) {
            parts.headers.add(new String[]{key, value});
            return this;
        }

        /** addHeaders(Map) */
        public h q(Map<String, String> headers) {
            for (Map.Entry<String, String> e : headers.entrySet()) p(e.getKey(), e.getValue());
            return this;
        }

        /** addQueryParameter(String, String) */
        public h r(String key, String value) {
            parts.query.put(key, value);
            return this;
        }

        /** addQueryParameter(Map) */
        public h s(Map<String, String> params) {
            parts.query.putAll(params);
            return this;
        }

        /** build() */
        public n t() {
            return new n(parts);
        }

        /** setPriority(Priority): requests run in the order OkHttp's dispatcher takes them. */
        public h u(Gy priority) {
            return this;
        }

        /** setTag(Object) */
        public h v(Object tag) {
            parts.tag = tag;
            return this;
        }
    }

    /** PostRequestBuilder */
    public static class i {
        private final Parts parts;

        i(String url) {
            parts = new Parts("POST", url);
        }

        /** addBodyParameter(Object): the object's fields, through the Gson G1.d installed. */
        public i s(Object object) {
            Gson gson = G1.parser;
            Map<String, String> fields = gson.fromJson(gson.toJson(object), new TypeToken<Map<String, String>>() {}.getType());
            return u(fields);
        }

        /** addBodyParameter(String, String) */
        public i t(String key, String value) {
            parts.form.put(key, value);
            return this;
        }

        /** addBodyParameter(Map) */
        public i u(Map<String, String> params) {
            parts.form.putAll(params);
            return this;
        }

        /** addHeaders(String, String) */
        public i v(String key, String value) {
            parts.headers.add(new String[]{key, value});
            return this;
        }

        /** addHeaders(Map) */
        public i w(Map<String, String> headers) {
            for (Map.Entry<String, String> e : headers.entrySet()) v(e.getKey(), e.getValue());
            return this;
        }

        /** addJSONObjectBody(JSONObject) */
        public i x(JSONObject json) {
            parts.json = json;
            return this;
        }

        /** addQueryParameter(String, String) */
        public i y(String key, String value) {
            parts.query.put(key, value);
            return this;
        }

        /** addQueryParameter(Map) */
        public i z(Map<String, String> params) {
            parts.query.putAll(params);
            return this;
        }

        /** addStringBody(String) */
        public i A(String body) {
            parts.text = body;
            return this;
        }

        /** build() */
        public n B() {
            return new n(parts);
        }
    }
}
