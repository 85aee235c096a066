// Stands for OkHttp's okhttp3.OkHttpClient (obfuscated name Jw) and its Builder (Jw.a): wraps the real ones.
package okhttp3;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class Jw {
    /** The wrapped client (read by dnsoverhttps.b). */
    public final OkHttpClient client;

    Jw(OkHttpClient client) {
        this.client = client;
    }

    public static final class a {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** build() */
        public Jw b() {
            return new Jw(builder.build());
        }

        /** cache(Cache) */
        public a c(Cache cache) {
            builder.cache(cache);
            return this;
        }

        /** connectTimeout(long, TimeUnit) */
        public a d(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** connectionSpecs(List) */
        public a e(List<ConnectionSpec> specs) {
            builder.connectionSpecs(specs);
            return this;
        }

        /** cookieJar(CookieJar) */
        public a f(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        /** dns(Dns) */
        public a g(Dns dns) {
            builder.dns(dns);
            return this;
        }

        /** followRedirects(boolean) */
        public a h(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        /** followSslRedirects(boolean) */
        public a i(boolean follow) {
            builder.followSslRedirects(follow);
            return this;
        }

        /** proxy(Proxy) */
        public a Q(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        /** readTimeout(long, TimeUnit) */
        public a R(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** sslSocketFactory(SSLSocketFactory, X509TrustManager) */
        public a T(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** writeTimeout(long, TimeUnit) */
        public a U(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }
    }
}
