/*
 * Builder started from the EventDetails default instance; the EmptyHolder argument is ignored.
 */
package okhttp3;

public final class EventDetailsBuilder extends GeneratedBuilder implements ProtoMessageOrBuilder {
    EventDetailsBuilder(EmptyHolder emptyHolder) {
        super(EventDetails.defaultInstance());
    }
}
