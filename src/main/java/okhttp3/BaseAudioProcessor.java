/*
 * Provides the shared lifecycle and buffer handling for audio processors. configure stores the
 * input format and asks the subclass, through onConfigure, for an output format. flush copies
 * those pending formats into the active ones, drops untaken output and clears the ended flag, so a
 * new configuration only reaches activeInputFormat and activeOutputFormat at the next flush.
 * Subclasses write samples into the buffer from replaceOutputBuffer, and getOutput hands that
 * buffer out once.
 */
package okhttp3;

import androidx.annotation.CallSuper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    private boolean inputEnded;
    protected AudioFormat activeInputFormat;
    protected AudioFormat activeOutputFormat;
    /**
     * buffer is the reusable allocation, while outputBuffer is either that same object or
     * EMPTY_BUFFER, depending on whether output is pending.
     */
    private ByteBuffer buffer;
    private AudioFormat inputAudioFormat;
    private ByteBuffer outputBuffer;
    private AudioFormat outputAudioFormat;

    protected abstract AudioFormat onConfigure(AudioFormat inputAudioFormat) throws UnhandledFormatException;

    public BaseAudioProcessor() {
        ByteBuffer emptyBuffer = AudioProcessor.EMPTY_BUFFER;
        this.buffer = emptyBuffer;
        this.outputBuffer = emptyBuffer;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
        this.activeInputFormat = notSet;
        this.activeOutputFormat = notSet;
    }

    @Override
    public final AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledFormatException {
        this.inputAudioFormat = inputAudioFormat;
        // inputAudioFormat is stored before onConfigure runs, so if onConfigure throws, the new
        // input format is kept and the old output format stays.
        this.outputAudioFormat = this.onConfigure(inputAudioFormat);
        AudioFormat result;
        // When onConfigure returns NOT_SET, the processor is inactive and the caller also gets
        // NOT_SET back.
        if (this.isActive()) {
            result = this.outputAudioFormat;
        } else {
            result = AudioFormat.NOT_SET;
        }

        return result;
    }

    protected void onQueueEnd() {
    }

    protected void onFlush() {
    }

    protected void onReset() {
    }

    protected final boolean hasPendingOutput() {
        return this.outputBuffer.hasRemaining();
    }

    protected final ByteBuffer replaceOutputBuffer(int size) {
        // The buffer is reused when its capacity is at least size. For example, with capacity
        // 4096, a size of 1024 clears and reuses it (its limit stays 4096, not 1024), while 8192
        // allocates a new one.
        if (this.buffer.capacity() < size) {
            this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.buffer).clear();
        }

        ByteBuffer newBuffer = this.buffer;
        this.outputBuffer = newBuffer;
        return newBuffer;
    }

    @Override
    @CallSuper
    public ByteBuffer getOutput() {
        // Pending output is handed out once: later calls return EMPTY_BUFFER until
        // replaceOutputBuffer is called again.
        ByteBuffer output = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return output;
    }

    @Override
    @CallSuper
    public boolean isEnded() {
        // This is an identity check, so a fully read buffer not yet taken by getOutput still
        // counts as not ended.
        return this.inputEnded && this.outputBuffer == AudioProcessor.EMPTY_BUFFER;
    }

    @Override
    public final void flush() {
        // Any output the caller has not taken through getOutput is discarded here.
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
        this.activeInputFormat = this.inputAudioFormat;
        this.activeOutputFormat = this.outputAudioFormat;
        this.onFlush();
    }

    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
        this.onQueueEnd();
    }

    @Override
    public final void reset() {
        this.flush();
        // Dropping the reusable buffer makes the next replaceOutputBuffer compare against
        // EMPTY_BUFFER's capacity rather than the old allocation's.
        this.buffer = AudioProcessor.EMPTY_BUFFER;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
        this.activeInputFormat = notSet;
        this.activeOutputFormat = notSet;
        this.onReset();
    }

    @Override
    @CallSuper
    public boolean isActive() {
        boolean active;
        // Activity depends only on the last configure result, not on the active formats, which
        // change only at flush.
        if (this.outputAudioFormat != AudioFormat.NOT_SET) {
            active = true;
        } else {
            active = false;
        }

        return active;
    }
}
