package okhttp3;

/** Buffer filled by MediaTrackSource.readData; its users call no members. */
public interface SampleBuffer {
}
