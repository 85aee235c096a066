/*
 * Protobuf-lite style message with one optional ProtoConfig field whose presence is tracked by bit
 * 0 of bitField0. The static initializer builds one default instance and registers it with
 * GeneratedMessageBase. Parsing, builders and the message-info operations all go through
 * dynamicMethod, which dispatches on the MessageMethod ordinal.
 */
package okhttp3;

public final class ProtoMessage2 extends GeneratedMessageBase implements MessageLiteOrBuilder {
    private static final ProtoMessage2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bits;
    int bitField0;
    ProtoConfig config;

    public final int getBits() {
        return this.bits;
    }

    @Override
    protected final Object dynamicMethod(MessageMethod methodName, Object arg1, Object arg2) {
        // Ordinals follow MessageMethod declaration order: 0 is GET_MEMOIZED_IS_INITIALIZED, which
        // answers 1; 2 builds message info; 3 a new instance; 4 a builder; 5 the default instance;
        // 6 the parser. Ordinal 1 and any other value reach default, where throw null raises a
        // NullPointerException.
        switch (methodName.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objectArray = new Object[]{"", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objectArray);
            case 3:
                return new ProtoMessage2();
            case 4:
                return new ProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked locking: the volatile PARSER is read once outside the lock and
                // again inside it, so concurrent first calls create and publish only one
                // InstanceParser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new InstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw null;
        }
    }

    static {
        // DEFAULT_INSTANCE must be set before any dynamicMethod, newBuilder or parseFrom call,
        // since all of them read it.
        ProtoMessage2 instance = new ProtoMessage2();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage2.class, instance);
    }


    private ProtoMessage2() {
    }

    public final ProtoConfig getConfig() {
        ProtoConfig protoConfig = this.config;
        // An unset config yields ProtoConfig's default instance rather than null; only the field
        // is checked here, not the presence bit.
        return protoConfig == null ? ProtoConfig.getDefaultInstance() : protoConfig;
    }

    static ProtoMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    public static ProtoMessage2 parseFrom(ByteString data, ExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        ProtoMessage2 defaultInstance = DEFAULT_INSTANCE;
        return (ProtoMessage2) GeneratedMessageBase.parsePartialFrom(defaultInstance, data, extensionRegistry);
    }

    static void setConfig(ProtoMessage2 message, ProtoConfig config) {
        // Throws on a null config.
        config.getClass();
        message.config = config;
        // Setting bit 0 records that config is present.
        message.bitField0 |= 1;
    }
}
