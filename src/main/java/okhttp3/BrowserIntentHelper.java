/*
 * Builds a view intent for a URI, finds the system's default handler for it, and copies an intent
 * pinned to a given activity. The default handler is accepted only when it also appears among all
 * activities matching the intent, compared by activity class name. findDefaultBrowser runs the
 * same lookup with a fresh list, so the collected matches are thrown away. Of the context, click
 * context, view and reporter parameters, only the context is read, and only for its package
 * manager.
 */
package okhttp3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.internal.zzv;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting
public final class BrowserIntentHelper {
    @Nullable
    public static final Intent buildViewIntent(Uri uri, Context context, AdClickContext adClickContext, View view, ClickReporter clickReporter) {
        // A null URI yields a null intent; the URI is not otherwise checked.
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(268435456);
        intent.setData(uri);
        intent.setAction("android.intent.action.VIEW");
        return intent;
    }

    public static final Intent withResolvedActivity(Intent intent, ResolveInfo resolveInfo, Context context, AdClickContext adClickContext, View view, ClickReporter clickReporter) {
        // The copy leaves the caller's intent unchanged, and setting the class name makes the copy
        // explicit to that one package and activity.
        Intent intent2 = new Intent(intent);
        intent2.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        return intent2;
    }

    @VisibleForTesting
    public static final ResolveInfo findDefaultBrowser(Intent intent, Context context, AdClickContext adClickContext, View view, ClickReporter clickReporter) {
        return resolveDefaultBrowser(intent, new ArrayList<>(), context, adClickContext, view, clickReporter);
    }

    @Nullable
    @VisibleForTesting
    public static final ResolveInfo resolveDefaultBrowser(Intent intent, ArrayList<ResolveInfo> arrayList, Context context, AdClickContext adClickContext, View view, ClickReporter clickReporter) {
        // The result stays null unless a match is found below, and this same value is what the
        // catch block returns.
        ResolveInfo resolveInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
            ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 65536);
            // The resolved default is kept only if its activity name equals that of some listed
            // match; for example, a resolved activity that is not among the listed matches leaves
            // the result null.
            if (queryIntentActivities != null && resolveActivity != null) {
                int i = 0;
                while (true) {
                    if (i >= queryIntentActivities.size()) {
                        break;
                    } else if (resolveActivity.activityInfo.name.equals(queryIntentActivities.get(i).activityInfo.name)) {
                        resolveInfo = resolveActivity;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            // Every queried match is appended to the caller's list, whether or not a default was
            // found.
            arrayList.addAll(queryIntentActivities);
            return resolveInfo;
        } catch (Throwable th) {
            // Any failure is reported under this tag instead of being thrown, and the method
            // returns what it had found before the failure.
            zzv.zzp().x(th, "OpenSystemBrowserHandler.getDefaultBrowserResolverForIntent");
            return resolveInfo;
        }
    }
}
