/*
 * Message with two enum-backed int fields, platform and source, whose presence is tracked in
 * bitField0. A single default instance is created and registered when the class loads, and
 * newBuilder starts from it. dynamicOperation dispatches on the MessageMethod ordinal to return an
 * init flag, field metadata, new objects, the default instance or a lazily created shared parser.
 * The static apply helpers give package code access to the private setters.
 */
package okhttp3;

public final class ClientSignalMessage extends GeneratedMessageBase<ClientSignalMessage, ClientSignalBuilder> implements ProtoMessageOrBuilder {
    private static volatile MessageParser<ClientSignalMessage> PARSER;
    /**
     * Bit 1 marks platform as set and bit 2 marks source; both start clear.
     */
    private int bitField0;
    private int platform_;
    private int source_;

    public static final int FIELD_PLATFORM = 1;
    public static final int FIELD_SOURCE = 2;

    private ClientSignalMessage() {
    }

    private void setSource(SignalSource value) {
        // Stores the number from the enum's zza() and sets bit 2; setPlatform does the same with
        // bit 1.
        this.source_ = value.zza();
        this.bitField0 |= 2;
    }

    private void setPlatform(SignalPlatform value) {
        this.platform_ = value.zza();
        this.bitField0 |= 1;
    }
    public static ClientSignalBuilder newBuilder() {
        return (ClientSignalBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    private static final ClientSignalMessage DEFAULT_INSTANCE;
    static ClientSignalMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Despite the parameter name, this takes a message instance and changes it in place.
     */
    static void applySource(ClientSignalMessage builder, SignalSource value) {
        builder.setSource(value);
    }

    static void applyPlatform(ClientSignalMessage builder, SignalPlatform value) {
        builder.setPlatform(value);
    }

    static {
        // Runs during class initialisation, before any static method, so newBuilder and
        // getDefaultInstance never see null.
        ClientSignalMessage defaultInstance = new ClientSignalMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ClientSignalMessage.class, defaultInstance);
    }

    @Override
    protected final Object dynamicOperation(MessageMethod operation, Object content, Object temp) {
        int ordinal = operation.ordinal();
        // Trace: ordinal 0 returns byte 1, 2 the metadata, 3 a new message, 4 a new builder, 5 the
        // default instance and 6 the parser; every other ordinal, 1 included, reaches throw null
        // and fails with NullPointerException.
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            // The volatile read skips locking once PARSER is set, and the recheck
                            // under the class lock ensures only one InstanceParser is ever
                            // published.
                            MessageParser<ClientSignalMessage> parser = PARSER;
                            if (parser == null) {
                                MessageParser created;
                                synchronized (ClientSignalMessage.class) {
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
                    return new ClientSignalBuilder();
                }
                return new ClientSignalMessage();
            }
            // The platform enum's verifier comes before the source enum's, following field order.
            Object[] objects = {"", "", SignalPlatform.verifier(), "", SignalSource.verifier()};
            return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }
}
