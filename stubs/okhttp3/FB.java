// Stands for OkHttp's okhttp3.Response (obfuscated name FB): wraps the real, final Response.
package okhttp3;

public final class FB {
    final Response response;

    FB(Response response) {
        this.response = response;
    }

    /** body() */
    public ResponseBody c() {
        return response.body();
    }

    /** code() */
    public int g() {
        return response.code();
    }

    /** request() */
    public SentRequest D() {
        return new SentRequest(response.request());
    }

    @Override
    public String toString() {
        return response.toString();
    }

    /** The Request that FB.D() gives (its obfuscated name is not known): only url() is called. */
    public static final class SentRequest {
        private final Request request;

        SentRequest(Request request) {
            this.request = request;
        }

        /** url() */
        public HttpUrl k() {
            return request.url();
        }
    }
}
