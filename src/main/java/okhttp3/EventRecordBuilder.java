/*
 * Builder started from the EventRecord default instance; the EmptyHolder argument is ignored.
 */
package okhttp3;

public final class EventRecordBuilder extends GeneratedBuilder implements ProtoMessageOrBuilder {
    EventRecordBuilder(EmptyHolder emptyHolder) {
        super(EventRecord.defaultInstance());
    }
}
