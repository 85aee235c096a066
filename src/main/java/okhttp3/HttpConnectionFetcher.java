/*
 * Opens an HttpURLConnection from a connection factory after applying connect and read timeouts,
 * keeps it, and disconnects it on close. Timeouts come from value providers read at each connect.
 * connectWithTimeouts replaces both providers and the factory with fixed values, then connects.
 * The no-argument constructor sets -1 timeouts and no factory, so connect fails until a factory is
 * set.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class HttpConnectionFetcher extends ConnectionFetcher {
    @Nullable
    private HttpURLConnection connection;
    private ValueProvider<Integer> connectTimeout;
    private ValueProvider<Integer> readTimeout;
    @Nullable
    private ConnectionFactory factory;

    HttpConnectionFetcher(ValueProvider<Integer> connectTimeout, ValueProvider<Integer> readTimeout, @Nullable ConnectionFactory factory) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.factory = factory;
    }

    public static void disconnect(@Nullable HttpURLConnection connection) {
        // HttpConnections.setup runs even when the connection is null.
        HttpConnections.setup();
        if (connection != null) {
            connection.disconnect();
        }

    }

    @Override
    public void close() {
        disconnect(this.connection);
    }

    public HttpURLConnection connect() throws IOException {
        HttpConnections.applyTimeouts(this.connectTimeout.get(), this.readTimeout.get());
        ConnectionFactory factory = this.factory;
        // With no factory set this throws NullPointerException, after the timeouts were already
        // applied.
        factory.getClass();
        // Replaces the stored connection, so close acts only on the one from the latest connect.
        this.connection = (HttpURLConnection)factory.create();
        return this.connection;
    }

    public HttpURLConnection connectWithTimeouts(ConnectionFactory factory, int connectTimeoutValue, int readTimeoutValue) throws IOException {
        // The lambdas capture the given values, so later connects reuse these timeouts.
        this.connectTimeout = () -> {
            return connectTimeoutValue;
        };
        this.readTimeout = () -> {
            return readTimeoutValue;
        };
        this.factory = factory;
        return this.connect();
    }

    HttpConnectionFetcher() {
        this(() -> -1, () -> -1, null);
    }
}
