/*
 * Adds a signal string and up to two identifiers to ad URLs. appendAdUrl and appendSignalUrl fetch
 * the signal from zzv.zzo() and return the URL unchanged when it is null. With the MACRO_ENABLED
 * flag on and the MACRO_PATTERN text present, identifiers are appended and that text is replaced
 * by the signal; otherwise, unless ADURL_SKIP is on, appendQueryParameter2 inserts the signal.
 * Each change comes with a .j or .k call on zzv.zzo().
 */
package okhttp3;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.zzv;

import java.util.Map;

public final class UrlAppender {

    @VisibleForTesting
    static Uri appendQueryParameter2(String url, String key, String value) {
        int queryIndex = url.indexOf("&adurl");
        if (queryIndex == -1) {
            queryIndex = url.indexOf("?adurl");
        }
        if (queryIndex != -1) {
            int insertAt = queryIndex + 1;
            // On this path the key and value go into the string unencoded, while the Uri.Builder
            // path encodes them.
            return Uri.parse(new StringBuilder(url.substring(0, insertAt)).append(key).append("=").append(value).append("&").append(url.substring(insertAt)).toString());
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build();
    }

    public static String appendAdUrl(Uri uri, Context context, Map map) {
        if (!zzv.zzo().p(context)) {
            return uri.toString();
        }
        String clickSignals = zzv.zzo().a(context);
        if (clickSignals == null) {
            return uri.toString();
        }
        ConfigFlag macroPattern = Flags.MACRO_PATTERN;
        String replace = (String) zzbe.zzc().a(macroPattern);
        String uri2 = uri.toString();
        ConfigFlag macroEnabled = Flags.MACRO_ENABLED;
        // The macro path needs both the flag and the pattern text; String.replace swaps every
        // occurrence of that text for the signal after the identifiers are appended.
        if (((Boolean) zzbe.zzc().a(macroEnabled)).booleanValue() && uri2.contains(replace)) {
            Map guarded = (Map) map.get("");
            zzv.zzo().j(context, clickSignals, guarded);
            return appendIdentifiers(uri2, context).replace(replace, clickSignals);
        }
        String str = "";
        // The query path runs only when the URI's value for that parameter is null or empty and
        // ADURL_SKIP is off; otherwise the URL string comes back as it is.
        if (TextUtils.isEmpty(uri.getQueryParameter(str))) {
            ConfigFlag adurlSkip = Flags.ADURL_SKIP;
            if (!((Boolean) zzbe.zzc().a(adurlSkip)).booleanValue()) {
                Uri uri3 = appendQueryParameter2(appendIdentifiers(uri2, context), str, clickSignals);
                Map guarded2 = (Map) map.get(str);
                zzv.zzo().j(context, clickSignals, guarded2);
                return uri3.toString();
            }
        }
        return uri2;
    }

    /**
     * String-URL form of appendAdUrl, with extra gates and with zzv.zzq() choosing between the .j
     * and .k calls.
     */
    public static String appendSignalUrl(String url, Context context, boolean z, Map map) {
        ConfigFlag signalEnabled = Flags.SIGNAL_ENABLED;
        // Returns url unchanged when SIGNAL_ENABLED is on and z is false, when zzv.zzo().p is
        // false, or when url is null or empty.
        if ((((Boolean) zzbe.zzc().a(signalEnabled)).booleanValue() && !z) || !zzv.zzo().p(context) || TextUtils.isEmpty(url)) {
            return url;
        }
        String clickSignals = zzv.zzo().a(context);
        if (clickSignals == null) {
            return url;
        }
        ConfigFlag macroPattern = Flags.MACRO_PATTERN;
        String replace = (String) zzbe.zzc().a(macroPattern);
        ConfigFlag macroEnabled = Flags.MACRO_ENABLED;
        if (((Boolean) zzbe.zzc().a(macroEnabled)).booleanValue() && url.contains(replace)) {
            // zzj is tested first, so a URL for which zzj is true gets .j even if zzk would also
            // pass; a URL that passes neither comes back untouched.
            if (zzv.zzq().zzj(url)) {
                Map guarded = (Map) map.get("");
                zzv.zzo().j(context, clickSignals, guarded);
                return appendIdentifiers(url, context).replace(replace, clickSignals);
            } else if (!zzv.zzq().zzk(url)) {
                return url;
            } else {
                Map guarded2 = (Map) map.get("");
                zzv.zzo().k(context, clickSignals, guarded2);
                return appendIdentifiers(url, context).replace(replace, clickSignals);
            }
        }
        String str = "";
        if (!url.contains(str)) {
            ConfigFlag adurlSkip = Flags.ADURL_SKIP;
            if (!((Boolean) zzbe.zzc().a(adurlSkip)).booleanValue()) {
                // Branches the same way as the macro path, but appendQueryParameter2 adds the
                // signal as a parameter after the identifiers.
                if (zzv.zzq().zzj(url)) {
                    Map guarded3 = (Map) map.get(str);
                    zzv.zzo().j(context, clickSignals, guarded3);
                    Uri uri = appendQueryParameter2(appendIdentifiers(url, context), str, clickSignals);
                    return uri.toString();
                } else if (!zzv.zzq().zzk(url)) {
                    return url;
                } else {
                    Map guarded4 = (Map) map.get(str);
                    zzv.zzo().k(context, clickSignals, guarded4);
                    String uri2 = appendQueryParameter2(appendIdentifiers(url, context), str, clickSignals).toString();
                    return uri2;
                }
            }
        }
        return url;
    }

    /**
     * Fetches two identifiers from zzv.zzo(), .d and then .b, and adds each non-empty one through
     * appendQueryParameter2 when the URL does not contain str; the second check runs on the URL
     * already extended by the first.
     */
    private static String appendIdentifiers(String url, Context context) {
        String firstId = zzv.zzo().d(context);
        String secondId = zzv.zzo().b(context);
        String str = "";
        if (!url.contains(str) && !TextUtils.isEmpty(firstId)) {
            url = appendQueryParameter2(url, str, firstId).toString();
        }
        return (url.contains(str) || TextUtils.isEmpty(secondId)) ? url : appendQueryParameter2(url, str, secondId).toString();
    }
}
