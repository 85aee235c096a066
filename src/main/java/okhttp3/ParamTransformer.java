/*
 * Applies a request context by storing it in the captured builder under a fixed key and returning
 * that same builder. Repeated applications therefore change one shared builder.
 */
package okhttp3;

final class ParamTransformer implements Transformer {
    private final RequestBuilder builder;
    private final String key;

    public ParamTransformer(RequestBuilder builder, String key) {
        this.builder = builder;
        this.key = key;
    }

    @Override
    public final RequestBuilder apply(RequestContext context) {
        String key = this.key;
        RequestBuilder builder = this.builder;
        builder.putValue(key, context);
        return builder;
    }
}
