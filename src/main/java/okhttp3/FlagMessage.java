/*
 * Message with a boolean field and an int field whose presence is tracked by bits in bitField0. A
 * default instance is created and registered when the class loads, and newBuilder creates builders
 * from it. dynamicOperation answers the MessageMethod ordinal with an init flag, field metadata,
 * new objects, the default instance or a lazily created shared parser. The static apply helpers
 * let package code call the private setters.
 */
package okhttp3;

public final class FlagMessage extends GeneratedMessageBase<FlagMessage, FlagBuilder> implements ProtoMessageOrBuilder {
    private static volatile MessageParser<FlagMessage> PARSER;
    /**
     * Bit 1 records that enabled_ was set and bit 2 that count_ was set.
     */
    private int bitField0;
    private boolean enabled_;
    private int count_;

    public static final int FIELD_ENABLED = 1;
    public static final int FIELD_COUNT = 2;
    public boolean isEnabled() {
        // Returns false, the field default, until setEnabled has run.
        return this.enabled_;
    }

    private void setEnabled(boolean value) {
        this.bitField0 |= 1;
        this.enabled_ = value;
    }

    private void setCount(int value) {
        this.bitField0 |= 2;
        this.count_ = value;
    }
    public static FlagBuilder newBuilder() {
        return (FlagBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    private static final FlagMessage DEFAULT_INSTANCE;
    static FlagMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Changes the given instance in place despite the parameter name.
     */
    static void applyEnabled(FlagMessage builder, boolean value) {
        builder.setEnabled(value);
    }

    static void applyCount(FlagMessage builder, int value) {
        builder.setCount(value);
    }

    static {
        // Class initialisation runs this before any static method can hand out DEFAULT_INSTANCE.
        FlagMessage defaultInstance = new FlagMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(FlagMessage.class, defaultInstance);
    }

    @Override
    protected final Object dynamicOperation(MessageMethod operation, Object content, Object temp) {
        int ordinal = operation.ordinal();
        // Trace: 0 gives byte 1, 2 the metadata, 3 a new message, 4 a builder, 5 the default
        // instance and 6 the parser; other ordinals, 1 included, throw NullPointerException
        // through throw null.
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            // The volatile read avoids locking after the first creation; the
                            // recheck inside the lock keeps two threads from publishing different
                            // parsers.
                            MessageParser<FlagMessage> parser = PARSER;
                            if (parser == null) {
                                MessageParser created;
                                synchronized (FlagMessage.class) {
                                    created = PARSER;
                                    if (created == null) {
                                        created = new InstanceParser(DEFAULT_INSTANCE);
                                        PARSER = created;
                                    }
                                }
                                return created;
                            }
                            return parser;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new FlagBuilder();
                }
                return new FlagMessage();
            }
            // No verifiers appear here because neither field is an enum.
            Object[] objects = {"", "", ""};
            return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }
}
