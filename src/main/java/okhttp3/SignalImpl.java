package okhttp3;

/** Schedule passed to ConfigBuilder2.withSchedule; its users call no members. */
public interface SignalImpl {
}
