/*
 * Server-error exception that records the response code both in its message and in a public field.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

/** Exception that carries the response code returned by a server. */
public final class ResponseCodeException extends ServiceException {
  public final int statusCode;

  public ResponseCodeException(
      int statusCode,
      @Nullable String protocolVersion,
      @Nullable IOException cause,
      Map httpResponseHeaders,
      ErrorInfo requestParameters,
      byte[] errorBytes) {
    // The message becomes, for example, "Response code: 404"; of the constructor's extra
    // arguments, only requestParameters is passed on to the superclass.
    super("Response code: " + statusCode, cause, requestParameters, 2004, 1);
    this.statusCode = statusCode;
  }
}
