/*
 * Wraps a Context to answer permission, package and caller questions through PackageManager,
 * AppOpsManager and Binder. Each method fetches the package manager afresh from the stored
 * context, and the methods that look up a package by name throw NameNotFoundException when it is
 * not installed.
 */
package okhttp3;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

public class rx {
    @NonNull
    protected final Context a;

    public rx(@NonNull Context context) {
        this.a = context;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the current IPC caller,
     * or for this process when there is no caller.
     */
    public int a(@NonNull String permission) {
        return this.a.checkCallingOrSelfPermission(permission);
    }

    public int b(@NonNull String permission, @NonNull String packageName) {
        return this.a.getPackageManager().checkPermission(permission, packageName);
    }

    @NonNull
    public ApplicationInfo c(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @NonNull
    public CharSequence d(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        Context context = this.a;
        // Flags 0 request only the basic ApplicationInfo, which is all the label needs.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @NonNull
    public Pair<CharSequence, Drawable> e(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        // A single ApplicationInfo lookup serves both the label and the icon.
        ApplicationInfo applicationInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(this.a.getPackageManager().getApplicationLabel(applicationInfo), this.a.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @NonNull
    public PackageInfo f(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * A caller with this process's uid is judged by jo.a; any other caller counts only when Qx.h()
     * holds and its uid resolves to an instant app's package name.
     */
    public boolean g() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return jo.a(this.a);
        }
        if (Qx.h()) {
            String nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid gives null for an unknown uid, which yields false.
            return nameForUid != null && this.a.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }

    @TargetApi(19)
    public final boolean h(int uid, @NonNull String packageName) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) this.a.getSystemService("appops");
            if (appOpsManager != null) {
                // checkPackage throws SecurityException when uid does not own packageName, which
                // becomes false; the NullPointerException for a missing service is not caught.
                appOpsManager.checkPackage(uid, packageName);
                return true;
            }
            throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        } catch (SecurityException e) {
            return false;
        }
    }
}
