/*
 * Holds a message's type, payload and target until send hands the message once to the uK1
 * listener. The setters and send each pass !sent to wz0.f. Because send sets sent before it calls
 * listener.b, any later setter or second send passes false.
 */
package okhttp3;

import android.os.Looper;

import androidx.annotation.Nullable;

public final class MessageSender {
    private final Looper looper;
    private int type;
    @Nullable private Object payload;
    private final xK1 target;
    private final Rg0 record;
    private boolean canceled;
    private boolean sent;
    private final uK1 listener;
    private final int index;

    public MessageSender(
            uK1 sender,
            xK1 target,
            Rg0 record,
            int type,
            aA0 handlerFactory,
            Looper looper) {
        this.listener = sender;
        this.target = target;
        this.record = record;
        this.looper = looper;
        this.index = type;
    }

    /**
     * Returns the setType value, which is 0 until set; the constructor's type argument is stored
     * in index instead.
     */
    public final int getType() {
        return this.type;
    }

    public final Looper getLooper() {
        return this.looper;
    }

    public final xK1 getTarget() {
        return this.target;
    }

    public final MessageSender send() {
        wz0.f(!this.sent);
        this.sent = true;
        this.listener.b(this);
        return this;
    }

    public final MessageSender setPayload(@Nullable Object payload) {
        wz0.f(!this.sent);
        this.payload = payload;
        return this;
    }

    public final MessageSender setType(int type) {
        wz0.f(!this.sent);
        this.type = type;
        return this;
    }

    @Nullable
    public final Object getPayload() {
        return this.payload;
    }

    public final synchronized void setCanceled(boolean canceled) {
        // The OR keeps the flag true once it is set, and notifyAll wakes threads waiting on this
        // monitor.
        this.canceled |= canceled;
        notifyAll();
    }

    public final synchronized boolean isCanceled() {
        return false;
    }
}
