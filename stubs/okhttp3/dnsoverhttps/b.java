// Stands for okhttp-dnsoverhttps' okhttp3.dnsoverhttps.DnsOverHttps (obfuscated name b) and its Builder (b.a):
// a Dns that hands each lookup to the real DnsOverHttps.
package okhttp3.dnsoverhttps;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class b implements Dns {
    private final DnsOverHttps dns;

    b(DnsOverHttps dns) {
        this.dns = dns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return dns.lookup(hostname);
    }

    public static final class a {
        private final DnsOverHttps.Builder builder = new DnsOverHttps.Builder();

        /** bootstrapDnsHosts(InetAddress...) */
        public a b(InetAddress... hosts) {
            builder.bootstrapDnsHosts(hosts);
            return this;
        }

        /** build() */
        public b c() {
            return new b(builder.build());
        }

        /** client(OkHttpClient) */
        public a d(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        /** url(HttpUrl) */
        public a h(HttpUrl url) {
            builder.url(url);
            return this;
        }
    }
}
