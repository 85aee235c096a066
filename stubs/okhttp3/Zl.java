// Replacement for Fast Android Networking's GsonParserFactory (obfuscated name Zl): holds the Gson that G1.d installs.
package okhttp3;

import com.google.gson.Gson;

public class Zl {
    final Gson gson;

    public Zl(Gson gson) {
        this.gson = gson;
    }
}
