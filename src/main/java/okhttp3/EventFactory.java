/*
 * Abstract factory whose subclasses turn a ConsentSource, together with request or handle data,
 * into events and handle results. Subclasses also supply the logger, configuration, scheduler and
 * result holder that these share.
 */
package okhttp3;

public abstract class EventFactory {

    public abstract Event createEvent(ConsentSource source, EventRequest customData);

    public abstract HandleResult createHandle(ConsentSource context, HandleSource source);
    public abstract ResultHolder resultHolder();
    public abstract EventLogger eventLogger();
    public abstract ConfigProvider configProvider();
    public abstract Scheduler scheduler();
}
