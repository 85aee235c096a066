package okhttp3;

/** Item of an ItemTypeMap (also the event source of PlaybackEventListener); its users call no members. */
public interface EventSource {
}
