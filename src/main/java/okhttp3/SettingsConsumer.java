/*
 * Listener action that hands the stored zzu to the SettingsListener it is applied to; an argument
 * of another type throws ClassCastException.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zzu;

public final class SettingsConsumer implements ListenerAction {

    public final zzu settings;

    public SettingsConsumer(zzu settings) {
        this.settings = settings;
    }

    @Override
    public final void zza(Object obj) {
        ((SettingsListener) obj).onSettings(this.settings);
    }
}
