/*
 * Connects a view and a BackListener to the platform back-gesture dispatcher on Android 13 and
 * later. A handler chosen by API level does the work. On API 34 and later it registers an
 * animation callback that forwards gesture start, progress, cancel and invoke events. On API 33 it
 * forwards only the invoke event, and below 33 there is no handler, so every public call does
 * nothing. enableBackCallback and disableBackCallback register at overlay or default priority, and
 * removeBackCallback unregisters. The handler keeps at most one callback, so a second register has
 * no effect until the first is removed.
 */
package okhttp3;

import android.os.Build;
import android.view.View;
import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.BackEventCompat;
import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PredictiveBackHelper {

    /**
     * Chosen when the helper is constructed; null below API 33, which isBackCallbackSupported
     * reports as false.
     */
    @Nullable
    private final BackCallbackHandler callbackHandler = createHandler();

    @NonNull
    private final View view;

    @NonNull
    private final BackListener callbackTarget;

    public <T extends View & BackListener> PredictiveBackHelper(@NonNull T view) {
        // Passes the same object as both the event listener and the view used to find the
        // dispatcher.
        this((BackListener) view, view);
    }

    public PredictiveBackHelper(@NonNull BackListener callbackTarget, @NonNull View view) {
        this.callbackTarget = callbackTarget;
        this.view = view;
    }

    public boolean isBackCallbackSupported() {
        return this.callbackHandler != null;
    }

    public void disableBackCallback() {
        applyBackCallback(false);
    }

    public void enableBackCallback() {
        applyBackCallback(true);
    }

    public void removeBackCallback() {
        if (this.callbackHandler != null) {
            this.callbackHandler.unregister(this.view);
        }
    }

    @Nullable
    private static BackCallbackHandler createHandler() {
        BackCallbackHandler callbackHandler = null;

        // API 34 is tested first because its handler extends the API 33 one and adds the
        // progress-tracking events.
        if (Build.VERSION.SDK_INT >= 34) {
            callbackHandler = new Api34Callback();
        } else if (Build.VERSION.SDK_INT >= 33) {
            callbackHandler = new Api33Callback();
        }

        return callbackHandler;
    }

    /**
     * Enabling and disabling differ only in registration priority. Because register returns early
     * while a callback is held, switching between the two has no effect unless removeBackCallback
     * runs in between.
     */
    private void applyBackCallback(boolean isEnabled) {
        if (this.callbackHandler != null) {
            this.callbackHandler.register(this.callbackTarget, this.view, isEnabled);
        }
    }

    private interface BackCallbackHandler {

        void register(@NonNull BackListener callbackTarget, @NonNull View view, boolean isEnabled);

        void unregister(@NonNull View view);
    }

    @RequiresApi(33)
    private static class Api33Callback implements BackCallbackHandler {

        @Nullable
        private OnBackInvokedCallback callback;

        @Override
        @DoNotInline
        public void register(
                @NonNull BackListener callbackTarget, @NonNull View view,
                boolean isEnabled) {
            // Registers at most once. Later calls, including ones asking for another priority,
            // return unchanged until unregister clears the callback.
            if (this.callback == null) {
                OnBackInvokedDispatcher onBackInvokedDispatcher =
                        view.findOnBackInvokedDispatcher();
                // When the view finds no dispatcher, nothing is stored, so a later register call
                // can try again.
                if (onBackInvokedDispatcher != null) {
                    // Overlay priority puts this callback ahead of default-priority ones, so an
                    // enabled helper receives back events first.
                    int priority = isEnabled ? OnBackInvokedDispatcher.PRIORITY_OVERLAY :
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT;
                    this.callback = createCallback(callbackTarget);
                    onBackInvokedDispatcher.registerOnBackInvokedCallback(priority, this.callback);
                }
            }
        }

        @DoNotInline
        @Override
        public void unregister(@NonNull View view) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = view.findOnBackInvokedDispatcher();

            // With no dispatcher found, the stored callback is kept, and later register calls
            // still treat it as registered.
            if (onBackInvokedDispatcher == null) {
                return;
            }
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(this.callback);
            this.callback = null;
        }

        /**
         * Overridden on API 34 to return an animation callback; the API 33 form forwards only the
         * invoke event.
         */
        OnBackInvokedCallback createCallback(@NonNull BackListener callbackTarget) {
            return callbackTarget::onBackInvoked;
        }

        boolean hasCallback() {
            return this.callback != null;
        }
    }

    @RequiresApi(34)
    private static class Api34Callback extends Api33Callback {

        @Override
        OnBackInvokedCallback createCallback(@NonNull BackListener callbackTarget) {
            return new OnBackAnimationCallback() {

                @Override
                public void onBackStarted(@NonNull BackEvent backEvent) {
                    // Start, progress and cancel events are dropped once unregister has cleared
                    // the stored callback, so a gesture already in flight stops reaching the
                    // listener.
                    if (!hasCallback()) {
                        return;
                    }
                    // Wraps the platform event in BackEventCompat so the listener handles a single
                    // event type.
                    callbackTarget.onBackStarted(new BackEventCompat(backEvent));
                }

                @Override
                public void onBackProgressed(@NonNull BackEvent backEvent) {
                    if (!hasCallback()) {
                        return;
                    }
                    callbackTarget.onBackProgressed(new BackEventCompat(backEvent));
                }

                @Override
                public void onBackInvoked() {
                    // Invoke is forwarded without the registration check that guards the other
                    // three events.
                    callbackTarget.onBackInvoked();
                }

                @Override
                public void onBackCancelled() {
                    if (!hasCallback()) {
                        return;
                    }
                    callbackTarget.onBackCancelled();
                }
            };
        }
    }
}
