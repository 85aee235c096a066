/*
 * Appends a query parameter to the held Uri builder and returns Hm1.h applied to the resulting URL
 * string. The key is read from a flag and the value is "12". Because the builder is shared, each
 * call adds another copy of the parameter.
 */
package okhttp3;

import android.net.Uri;

import com.google.android.gms.ads.internal.client.zzbe;

public final class QueryParamAppender implements Transformer {
    public final Uri.Builder builder;

    public QueryParamAppender(Uri.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final GenericPendingValue transform(Object n) {
        String key = (String) zzbe.zzc().a(Flags.queryParamFlag);
        String value = String.valueOf(12);
        builder.appendQueryParameter(key, value);
        return Hm1.h(builder.toString());
    }
}
