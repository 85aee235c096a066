/*
 * Interface with three long readings and a method that builds an iG0 from a Looper and an optional
 * Handler.Callback; field a holds a shared oR0 instance.
 */
package okhttp3;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

public interface aA0 {
    aA0 a = new oR0();

    iG0 a(Looper looper, @Nullable Handler.Callback callback);

    long zza();

    long zzb();

    long zzc();
}
