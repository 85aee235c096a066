package okhttp3;

public final class MessageBuilder extends Gy1
        implements Gz1 {
    // Never called; the body is only a stub that throws.
    private MessageBuilder() {
        super(null);
        throw null;
    }

    /**
     * B() runs before every write to m; keep it first.
     */
    public final MessageBuilder setValue(wB1 value) {
        B();
        DB1.access$4100((DB1) m, value);
        return this;
    }

    /**
     * The marker argument is never read.
     */
    MessageBuilder(EmptyHolder marker) {
        super(DB1.e0());
    }
}
