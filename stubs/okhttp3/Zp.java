// Stands for jsoup's org.jsoup.Jsoup (obfuscated name Zp): hands parsing to the real jsoup.
package okhttp3;

import org.jsoup.Jsoup;

public class Zp {
    /** parse(String html) */
    public static tf a(String html) {
        return new tf(Jsoup.parse(html));
    }
}
