package okhttp3;

import sun.misc.Unsafe;

/** Utilities for {@link Unsafe}. */
public final class CasUtil {
	// Retries the swap for as long as the field still holds the expected value.
	public static boolean compareAndSwapReference(Unsafe instance, Object object, long offset, Object expected, Object next) {
		while (true) {
			if (instance.compareAndSwapObject(object, offset, expected, next)) {
				return true;
			}

			if (instance.getObject(object, offset) != expected) {
				return false;
			}
		}
	}
}
