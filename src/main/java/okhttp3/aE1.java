/*
 * Single-method interface that builds a String from a Uri and three string arguments.
 */
package okhttp3;

import android.net.Uri;

public interface aE1 {
    String a(Uri uri, String first, String second, String third);
}
