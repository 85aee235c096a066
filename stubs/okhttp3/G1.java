// Replacement for Fast Android Networking's com.androidnetworking.AndroidNetworking (obfuscated name G1), which is
// not served: starts GET/POST request builders (n.h, n.i) whose requests run on the OkHttpClient handed to b().
package okhttp3;

import android.content.Context;

import com.google.gson.Gson;

public class G1 {
    private static OkHttpClient client;
    static Gson parser = new Gson();

    /** get(url) */
    public static n.h a(String url) {
        return new n.h(url);
    }

    /** initialize(Context, OkHttpClient) */
    public static void b(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** post(url) */
    public static n.i c(String url) {
        return new n.i(url);
    }

    /** setParserFactory(ParserFactory): the Gson that n.i.s(Object) turns objects into body parameters with. */
    public static void d(Zl parserFactory) {
        parser = parserFactory.gson;
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
