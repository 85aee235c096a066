// Replacement for Fast Android Networking's GsonParserFactory (obfuscated name Zl): holds the Gson that G1.d installs.
package okhttp3;

public class Zl {
    final Xl gson;

    public Zl(Xl gson) {
        this.gson = gson;
    }
}
