// Stands for OkHttp's okhttp3.HttpUrl (obfuscated name Mm): wraps the real, final HttpUrl.
package okhttp3;

public final class Mm {
    /** The wrapped url (read by dnsoverhttps.b). */
    public final HttpUrl url;

    Mm(HttpUrl url) {
        this.url = url;
    }

    /** HttpUrl.get(String) */
    public static Mm k(String url) {
        return new Mm(HttpUrl.get(url));
    }

    /** queryParameter(String) */
    public String n(String name) {
        return url.queryParameter(name);
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
