/*
 * yT subclass for Long whose c and j both throw AbstractMethodError when called.
 */
package okhttp3;

import android.content.SharedPreferences;

final class kV extends yT<Long> {
	protected Object c(SharedPreferences sharedPreferences) {
		throw new AbstractMethodError();
	}

	protected Object j(String name) {
		throw new AbstractMethodError();
	}

	protected kV() {
		super(null, null, null);
	}
}
