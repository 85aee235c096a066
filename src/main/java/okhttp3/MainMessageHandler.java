/*
 * Handler on the given looper that passes every incoming message, together with its owning
 * dispatcher, to the static MessageDispatcher.dispatch.
 */
package okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainMessageHandler extends Handler {
    final MessageDispatcher owner;

    MainMessageHandler(MessageDispatcher dispatcher, Looper looper) {
        super(looper);
        this.owner = dispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        MessageDispatcher.dispatch(this.owner, message);
    }

}
