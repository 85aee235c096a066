/*
 * Wires a SkippingAudioProcessor followed by a SpeedAudioProcessor into the array that
 * getProcessors returns. Enabling toggles only the skipping stage, playback parameters reach only
 * the speed stage, position is read from the skipping stage, and adjustTime goes through the speed
 * stage only while that stage is active.
 */
package okhttp3;

/**
 * Holds a fixed chain of two audio processors.
 */
public final class MediaClock {

    private final SkippingAudioProcessor skippingProcessor;
    private final SpeedAudioProcessor speedProcessor;
    private final AudioProcessor[] processors;

    public MediaClock(AudioProcessor... processors) {
        SkippingAudioProcessor skipping = new SkippingAudioProcessor();
        this.skippingProcessor = skipping;
        SpeedAudioProcessor speed = new SpeedAudioProcessor();
        this.speedProcessor = speed;
        // Slot 0 holds the skipping stage and slot 1 the speed stage, and getProcessors exposes
        // them in that order.
        this.processors = new AudioProcessor[2];
        System.arraycopy(processors, 0, this.processors, 0, 0);
        this.processors[0] = skipping;
        this.processors[1] = speed;
    }

    public final AudioProcessor[] getProcessors() {
        return processors;
    }

    public final boolean setEnabled(boolean z) {
        this.skippingProcessor.setEnabled(z);
        return z;
    }

    public final PlaybackParams applyTransform(PlaybackParams params) {
        this.speedProcessor.setSpeed(params.speed);
        this.speedProcessor.setPitch(params.pitch);
        // Speed and pitch are pushed to the processor, and the same params object comes back
        // unchanged.
        return params;
    }

    public final long getPosition() {
        return skippingProcessor.getPosition();
    }

    public final long adjustTime(long l) {
        // When the speed stage is inactive, the input is returned as is, so 1000 gives 1000.
        return speedProcessor.isActive() ? speedProcessor.adjustTime(l) : l;
    }
}
