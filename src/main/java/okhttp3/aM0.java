/*
 * Builds a Bundle of long values from string-keyed pairs, but only when flag r90.k2 is on;
 * otherwise it returns an empty Bundle.
 */
package okhttp3;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.internal.client.zzbe;

public final class aM0 {
    public static Bundle a(Pair... pairs) {
        Bundle bundle = new Bundle();
        if(((Boolean)zzbe.zzc().a(r90.k2)).booleanValue()) {
            // With the flag on, only the first two pairs are read, so fewer than two throws
            // ArrayIndexOutOfBoundsException. For example, ("a", 5L) is stored, while ("b", 0L) or
            // a pair with an empty key is skipped.
            for(int i = 0; i < 2; ++i) {
                Pair pair = pairs[i];
                // A null second value throws NullPointerException on unboxing.
                if(!TextUtils.isEmpty(((CharSequence)pair.first)) && (Long)pair.second > 0L) {
                    bundle.putLong(((String)pair.first), (Long)pair.second);
                }
            }
        }
        return bundle;
    }
}
