// Replacement for Fast Android Networking's com.androidnetworking.error.ANError (obfuscated name k): a failed request,
// with the error body, HTTP code, detail ("connectionError", "responseFromServerError", "parseError") and response.
package okhttp3;

public class k extends Exception {
    private String errorBody;
    private int errorCode;
    private String errorDetail;
    private Response response;

    public k(String message) {
        super(message);
    }

    public k(Throwable cause) {
        super(cause);
    }

    public k(String message, Response response) {
        super(message);
        this.response = response;
    }

    public k(String message, Response response, Throwable cause) {
        super(message, cause);
        this.response = response;
    }

    /** What n reports: the body (if any) is also the message, the code comes from the response. */
    k(String body, Response response, Throwable cause, String detail) {
        super(body != null ? body : String.valueOf(cause), cause);
        this.errorBody = body;
        this.response = response;
        this.errorCode = response != null ? response.code() : 0;
        this.errorDetail = detail;
    }

    /** getErrorBody() */
    public String a() {
        return errorBody;
    }

    /** getErrorCode() */
    public int b() {
        return errorCode;
    }

    /** getErrorDetail() */
    public String c() {
        return errorDetail;
    }

    /** getResponse() */
    public Response d() {
        return response;
    }
}
