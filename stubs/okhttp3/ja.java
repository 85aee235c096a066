// Stands for OkHttp's okhttp3.ConnectionSpec (obfuscated name ja) and its Builder (ja.a): wraps the real ones.
package okhttp3;

public final class ja {
    /** MODERN_TLS */
    public static final ja i = new ja(ConnectionSpec.MODERN_TLS);
    /** CLEARTEXT */
    public static final ja j = new ja(ConnectionSpec.CLEARTEXT);
    /** COMPATIBLE_TLS */
    public static final ja k = new ja(ConnectionSpec.COMPATIBLE_TLS);

    final ConnectionSpec spec;

    ja(ConnectionSpec spec) {
        this.spec = spec;
    }

    public static final class a {
        private final ConnectionSpec.Builder builder;

        public a(ja template) {
            builder = new ConnectionSpec.Builder(template.spec);
        }

        /** allEnabledCipherSuites() */
        public a a() {
            builder.allEnabledCipherSuites();
            return this;
        }

        /** allEnabledTlsVersions() */
        public a b() {
            builder.allEnabledTlsVersions();
            return this;
        }

        /** build() */
        public ja c() {
            return new ja(builder.build());
        }
    }
}
