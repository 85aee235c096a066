/*
 * Once the async result holds a LogClient, serializes the logger's message and sends it as an
 * event; returns TRUE in that case, FALSE when the result failed.
 */
package okhttp3;

public final class LogEventTask implements TaskCallback {
    public final ClearcutLogger logger;
    public final int eventCode;

    public LogEventTask(ClearcutLogger clearcutLogger, int eventCode) {
        this.logger = clearcutLogger;
        this.eventCode = eventCode;
    }

    @Override
    public final Object handle(AsyncResult result) {
        int flags = LogSession.flags;
        if (result.isSuccessful()) {
            MessageBuilder builder = this.logger;
            LogEvent event = ((LogClient) result.getResult()).newEvent(((LogMessage) builder.build()).toBytes());
            // The stored eventCode goes into the experiment id, and the event code is left at its
            // default of 0.
            event.setExperimentId(this.eventCode);
            event.send();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
