package okhttp3;

/** Format holder filled by MediaTrackSource.readData; its users call no members. */
public interface FormatHolder {
}
