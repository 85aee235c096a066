/*
 * Decides, for each video frame, which numbered action to take from its presentation time, the
 * playback position, the speed and the clock, and writes the early time and release time into the
 * given FrameTiming. An integer state from 0 to 3 gates early release while no release deadline is
 * set, or while release is forced. onPrepared, setMode, setIdle, onSeekStarted, reset and
 * setSurface lower or set that state, and enterJoiningState raises it to 3. start and stop switch
 * whether elapsed time counts, and the display helper hears of every frame, surface, rate and
 * speed change before adjusting release times.
 */
package okhttp3;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

public final class FrameReleaseHelper {
    private final FrameReleaseListener listener;
    private HandlerFactory clock;
    private final DisplayFrameHelper displayHelper;

    /**
     * Holds 0 to 3; capState only ever lowers it, and any other value makes decideReleaseAction
     * throw.
     */
    private int state;
    private long firstFrameTimeUs;
    private long lastPresentationTimeUs;
    /**
     * Holds DeviceUtil.toMicros of the uptime at start or enterJoiningState, and the state 3 gate
     * compares it with the same conversion of the current uptime.
     */
    private long startedAtMs;

    private float playbackSpeed;
    private boolean forceRelease;

    private boolean started;
    /**
     * While set and not forced, decideReleaseAction skips the state gate and treats the frame as
     * joining.
     */
    private long releaseDeadlineUs;
    private final long joiningTimeoutMs;

    // -9223372036854775807L marks a time that is not set.
    public FrameReleaseHelper(Context context, FrameReleaseListener frameReleaseTimeHelperListener, long frameReleaseTimeHelperTimeoutMs) {
        this.listener = frameReleaseTimeHelperListener;
        this.displayHelper = new DisplayFrameHelper(context);
        state = 0;
        firstFrameTimeUs = -9223372036854775807L;
        lastPresentationTimeUs = -9223372036854775807L;
        releaseDeadlineUs = -9223372036854775807L;
        joiningTimeoutMs = frameReleaseTimeHelperTimeoutMs;
        playbackSpeed = 1f;
        clock = HandlerFactory.defaultFactory;
    }

    private void capState(int stateCap) {
        // With state 3, capState(2) gives 2, while state 1 stays 1.
        state = Math.min(state, stateCap);
    }

    public int decideReleaseAction(
            long presentationTimeUs,
            long positionUs,
            long elapsedRealtimeUs,
            long outputStreamStartPositionUs,
            boolean isLastFrame,
            FrameTiming videoFrameMetadata) {
        FrameTiming.reset(videoFrameMetadata);
        // The first position seen after a reset is kept, and a frame at that position gets 5
        // below.
        if (this.firstFrameTimeUs == -9223372036854775807L) {
            this.firstFrameTimeUs = positionUs;
        }
        // The display helper is told once per distinct presentation time, so repeated calls for
        // one frame do not advance it.
        if (this.lastPresentationTimeUs != presentationTimeUs) {
            this.displayHelper.onNextFrame(presentationTimeUs);
            this.lastPresentationTimeUs = presentationTimeUs;
        }
        long untilPresentationUs = presentationTimeUs - positionUs;
        double speed = playbackSpeed;
        boolean isStarted = this.started;
        // Example: presentation 1 100 000, position 1 000 000 and speed 2 give 50 000; when
        // started and the converted uptime is 10 000 past elapsedRealtimeUs, early becomes 40 000.
        long scaledUs = (long) (untilPresentationUs / speed);
        FrameTiming.setEarlyUs(videoFrameMetadata, isStarted ? scaledUs - (DeviceUtil.toMicros(this.clock.getUptime()) - elapsedRealtimeUs) : scaledUs);
        long earlyUs = FrameTiming.getEarlyUs(videoFrameMetadata);
        // The gate returns 0 for state 1, for state 0 once started, for state 2 once the position
        // reaches outputStreamStartPositionUs, and for state 3 once started, more than 30 000 late
        // and over 100 000 past start.
        if (this.releaseDeadlineUs == -9223372036854775807L || this.forceRelease) {
            int currentState = this.state;
            if (currentState != 0) {
                if (currentState == 1) {
                    return 0;
                }
                if (currentState != 2) {
                    if (currentState != 3) {
                        throw new IllegalStateException();
                    }
                    long sinceStartUs = DeviceUtil.toMicros(this.clock.getUptime()) - this.startedAtMs;
                    if (this.started && earlyUs < -30000 && sinceStartUs > 100000) {
                        return 0;
                    }
                } else if (positionUs >= outputStreamStartPositionUs) {
                    return 0;
                }
            } else if (this.started) {
                return 0;
            }
        }
        long firstFrameUs = this.firstFrameTimeUs;
        // Before start, or at the first position since a reset, no release time is computed.
        if (!this.started || positionUs == firstFrameUs) {
            return 5;
        }
        long uptime = this.clock.getTime();
        long frameEarlyUs = FrameTiming.getEarlyUs(videoFrameMetadata);
        // The release time in nanoseconds is early times 1000 plus clock.getTime(), as adjusted by
        // the display helper; early is then recomputed from the adjusted time.
        FrameTiming.setReleaseTimeNs(videoFrameMetadata, this.displayHelper.adjustReleaseTime((frameEarlyUs * 1000L) + uptime));
        FrameTiming.setEarlyUs(videoFrameMetadata, (FrameTiming.getReleaseTimeNs(videoFrameMetadata) - uptime) / 1000L);
        boolean joining = this.releaseDeadlineUs != -9223372036854775807L && !this.forceRelease;
        FrameReleaseListener frameListener = this.listener;
        if (FrameTiming.getEarlyUs(videoFrameMetadata) < -500000 && !isLastFrame) {
            // The listener must be a VideoFrameRenderer or the cast fails; 4 is returned only when
            // it agrees to skip.
            if (((VideoFrameRenderer) frameListener).shouldSkipToKeyframe(positionUs, joining)) {
                return 4;
            }
        }
        // Early 60 000 gives 5, 10 000 gives 1, and -40 000 gives 3 while joining or 2 otherwise;
        // a last frame never gets 2 or 3.
        if (FrameTiming.getEarlyUs(videoFrameMetadata) >= -30000 || isLastFrame) {
            return FrameTiming.getEarlyUs(videoFrameMetadata) > 50000 ? 5 : 1;
        }
        return joining ? 3 : 2;
    }

    public void onPrepared() {
        if (state == 0) {
            state = 1;
        }
    }

    /**
     * Also sets the release deadline from the constructor timeout, or clears it when that timeout
     * is not positive.
     */
    public void setForceReleaseFrames(boolean forceReleaseFrame) {
        this.forceRelease = forceReleaseFrame;
        releaseDeadlineUs = joiningTimeoutMs > 0 ? clock.getUptime() + joiningTimeoutMs : -9223372036854775807L;
    }

    public void setIdle() {
        capState(0);
    }

    public void setMode(boolean mayRenderStartOfStream) {
        // Unlike capState, this can raise the state from 0 to 1 or drop it from 3 to 0.
        state = mayRenderStartOfStream ? 1 : 0;
    }

    public void onSeekStarted() {
        capState(2);
    }

    public void start() {
        started = true;
        startedAtMs = DeviceUtil.toMicros(clock.getUptime());
        displayHelper.onStarted();
    }

    public void stop() {
        started = false;
        releaseDeadlineUs = -9223372036854775807L;
        displayHelper.onStopped();
    }

    public void reset() {
        this.displayHelper.onPositionReset();
        this.lastPresentationTimeUs = -9223372036854775807L;
        this.firstFrameTimeUs = -9223372036854775807L;
        // The cleared first-frame time lets the next position seen become the new first frame.
        capState(1);
        this.releaseDeadlineUs = -9223372036854775807L;
    }

    public void setChangeFrameRateStrategy(int changeFrameRateStrategy) {
        this.displayHelper.setChangeFrameRateStrategy(changeFrameRateStrategy);
    }

    public void setClock(HandlerFactory handlerFactory) {
        this.clock = handlerFactory;
    }

    public void setFrameRate(float frameRate) {
        displayHelper.onFrameRateChanged(frameRate);
    }

    public void setSurface(@Nullable Surface surface) {
        displayHelper.onSurfaceChanged(surface);
        capState(1);
    }

    public void setPlaybackSpeed(@FloatRange(from = 0.0, fromInclusive = false) float speed) {
        ArgumentChecks.checkArgument(speed > 0);
        // An unchanged speed returns early, so the display helper is told only of real changes.
        if (speed == playbackSpeed) {
            return;
        }
        playbackSpeed = speed;
        displayHelper.onPlaybackSpeedChanged(speed);
    }

    public boolean shouldForceRelease(boolean forcesRelease) {
        // In state 3 a forcing request clears the deadline and returns true; otherwise the result
        // is true only before the deadline, which is cleared once reached so later calls return
        // false.
        if (forcesRelease && state == 3) {
            releaseDeadlineUs = -9223372036854775807L;
            return true;
        }
        if (releaseDeadlineUs == -9223372036854775807L) {
            return false;
        }
        if (clock.getUptime() < releaseDeadlineUs) {
            return true;
        }
        releaseDeadlineUs = -9223372036854775807L;
        return false;
    }

    public boolean enterJoiningState() {
        int previousState = this.state;
        this.state = 3;
        // The restarted timestamp resets the 100 000 wait in the state 3 gate, and the result is
        // false when the state was already 3.
        this.startedAtMs = DeviceUtil.toMicros(this.clock.getUptime());
        return previousState != 3;
    }
}
