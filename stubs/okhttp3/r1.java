// Replacement for Android-Query's com.androidquery.callback.AjaxStatus (obfuscated name r1), which is not served:
// the HTTP code of a t request (or -101 for a network error, -103 for a body of the wrong type) and its message.
package okhttp3;

public class r1 {
    static final int NETWORK_ERROR = -101;
    static final int TRANSFORM_ERROR = -103;

    private final int code;
    private final String message;

    r1(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getCode() */
    public int j() {
        return code;
    }

    /** getMessage() */
    public String m() {
        return message;
    }
}
