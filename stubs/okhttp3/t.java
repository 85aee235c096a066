// Replacement for Android-Query's com.androidquery.AQuery (obfuscated name t), which is not served: ajax requests
// over G1's OkHttpClient (results given as String, JSONObject or JSONArray to a q1 on the main thread) and the few
// view helpers the app calls; images are fetched over the same client.
package okhttp3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each ajax call through ajax, which takes the method from q1's number, or else uses POST
 * when there is a body. It posts one callback to the main thread, and on any failure that callback
 * gets a null result and an r1 status. The view helpers act on the view chosen by h and do nothing
 * when that view is missing or of another kind.
 */
public class t {
    private static final Map<Integer, Bitmap> cachedImages = new HashMap<>();
    private static final Map<String, Bitmap> memoryCache = new HashMap<>();
    private static final String[] METHODS = {"GET", "POST", "DELETE", "PUT"};

    private final Context context;
    private final View root;
    private View view;

    public t(Context context) {
        this.context = context;
        this.root = null;
    }

    public t(View view) {
        this.context = view.getContext();
        this.root = view;
        this.view = view;
    }

    /** ajax(url, type, callback): GET unless the callback says otherwise. */
    public <T> t a(String url, Class<T> type, q1<T> callback) {
        return ajax(url, null, type, callback);
    }

    /** ajax(url, params, type, callback): the params are sent as a form POST. */
    public <T> t b(String url, Map<String, ?> params, Class<T> type, q1<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return ajax(url, params != null ? form.build() : null, type, callback);
    }

    /** post(url, json, type, callback) */
    public <T> t t(String url, JSONObject json, Class<T> type, q1<T> callback) {
        return ajax(url, RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8")), type, callback);
    }

    private <T> t ajax(String url, RequestBody body, Class<T> type, q1<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String method = callback.method >= 0 ? METHODS[callback.method] : body != null ? "POST" : "GET";
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> e : callback.headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            if (body == null && (method.equals("POST") || method.equals("PUT"))) {
                body = new FormBody.Builder().build();
            }
            request = builder.method(method, body).build();
        } catch (RuntimeException e) {
            main.post(() -> callback.callback(url, null, new r1(r1.NETWORK_ERROR, String.valueOf(e.getMessage()))));
            return this;
        }
        G1.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.callback(url, null, new r1(r1.NETWORK_ERROR, String.valueOf(e.getMessage()))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                r1 status;
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody.string();
                    if (!response.isSuccessful()) {
                        status = new r1(response.code(), response.message());
                    } else {
                        result = parse(text, type);
                        status = new r1(response.code(), "OK");
                    }
                } catch (IOException e) {
                    status = new r1(r1.NETWORK_ERROR, String.valueOf(e.getMessage()));
                } catch (Exception e) {
                    status = new r1(r1.TRANSFORM_ERROR, "transform error");
                }
                T finalResult = result;
                r1 finalStatus = status;
                main.post(() -> callback.callback(url, finalResult, finalStatus));
            }
        });
        return this;
    }

    private static <T> T parse(String text, Class<T> type) throws Exception {
        if (type == JSONObject.class) {
            return type.cast(new JSONObject(text));
        }
        if (type == JSONArray.class) {
            return type.cast(new JSONArray(text));
        }
        return type.cast(text);
    }

    /** id(int): the view the next calls act on. */
    public t h(int id) {
        if (root != null) {
            view = root.findViewById(id);
        } else if (context instanceof Activity) {
            view = ((Activity) context).findViewById(id);
        }
        return this;
    }

    /** text(CharSequence) */
    public t x(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** image(int resId) */
    public t j(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    /** visible() */
    public t z() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /** getCachedImage(int resId) */
    public Bitmap f(int resId) {
        synchronized (cachedImages) {
            Bitmap bitmap = cachedImages.get(resId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                cachedImages.put(resId, bitmap);
            }
            return bitmap;
        }
    }

    /** image(url, memCache, fileCache) */
    public t load(String url, boolean memCache, boolean fileCache) {
        return m(url, memCache, fileCache, 0, 0, null, 0);
    }

    /**
     * image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId): shows the preset, then the image
     * fetched from the url (kept in memory when memCache), or the fallback resource if the fetch fails.
     */
    public t m(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId, Bitmap preset, int animId) {
        // In this stub fileCache, targetWidth and animId are ignored: nothing is written to disk,
        // and the image is decoded at full size and shown without animation. AQuery itself can
        // keep a file cache, downsample to targetWidth and animate with animId.
        if (!(view instanceof ImageView)) {
            return this;
        }
        ImageView imageView = (ImageView) view;
        Bitmap cached;
        synchronized (memoryCache) {
            cached = memCache ? memoryCache.get(url) : null;
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return this;
        }
        if (preset != null) {
            imageView.setImageBitmap(preset);
        }
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            if (fallbackId > 0) imageView.setImageResource(fallbackId);
            return this;
        }
        G1.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (fallbackId > 0) imageView.setImageResource(fallbackId);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes;
                try (ResponseBody body = response.body()) {
                    bytes = body.bytes();
                }
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                if (bitmap != null && memCache) {
                    synchronized (memoryCache) {
                        memoryCache.put(url, bitmap);
                    }
                }
                main.post(() -> {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else if (fallbackId > 0) {
                        imageView.setImageResource(fallbackId);
                    }
                });
            }
        });
        return this;
    }
}
