package okhttp3;

/**
 * A source of media samples.
 */
public interface MediaTrackSource {

    void release();

    boolean isReady();

    /**
     * Attempts to read data.
     *
     * @param formatHolder A {@linkplain FormatHolder} object to populate
     * @param buffer       A {@linkplain SampleBuffer} object to hold any read data
     * @param flags        Flags controlling the read
     */
    int readData(FormatHolder formatHolder, SampleBuffer buffer, int flags);

    /**
     * Takes a long position and returns an int result.
     */
    int seekTo(long l);
}
