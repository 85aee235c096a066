/*
 * Final BaseException subtype whose three constructors pass a message, a cause, or both straight
 * to the superclass.
 */
package okhttp3;

public final class CacheException extends BaseException {
	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}
}
