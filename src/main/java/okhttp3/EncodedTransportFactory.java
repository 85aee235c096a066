/*
 * Creates transports that share one serializer and one payload encoder, after checking that the
 * requested encoding is in the supported set fixed at construction.
 */
package okhttp3;

import java.util.Set;

final class EncodedTransportFactory implements TransportFactory {
    private final Set<Encoding> supportedEncodings;
    private final Serializer2 serializer;
    private final Encoder payloadTransformer;

    EncodedTransportFactory(Set<Encoding> supportedEncodings, Serializer2 serializer, Encoder payloadTransformer) {
        this.supportedEncodings = supportedEncodings;
        this.serializer = serializer;
        this.payloadTransformer = payloadTransformer;
    }

    @Override
    public <T> Transport<T> createTransport(String transportName, Class<T> type, Encoding encoding, ValueTransformer<T, byte[]> transformer) {
        // An unsupported encoding fails at once with an IllegalArgumentException that lists the
        // accepted set, and no transport is built for it.
        if (!this.supportedEncodings.contains(encoding)) {
            throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, this.supportedEncodings));
        }
        return new Transporter<>(this.serializer, transportName, encoding, transformer, this.payloadTransformer);
    }
}
