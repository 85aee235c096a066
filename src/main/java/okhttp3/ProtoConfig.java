/*
 * Message class that answers the base class's dispatch calls by operation ordinal, using one
 * shared default instance. The default is registered with the base class when the class loads. New
 * instances start with both byte-sequence fields set to ByteSequence.EMPTY.
 */
package okhttp3;

public final class ProtoConfig extends GeneratedMessageBase implements MessageView {
    private int bitField0_;
    private static final ProtoConfig defaultInstance = new ProtoConfig();
    private static volatile MessageParser<ProtoConfig> parser;
    private int flagsA;
    private ByteSequence valuesA;
    private ByteSequence valuesB;

    private ProtoConfig() {
        this.valuesA = ByteSequence.EMPTY;
        this.valuesB = this.valuesA;
    }

    static ProtoConfig getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    protected final Object dispatch(MessageMethod method, Object arg0, Object arg1) {
        // Ordinal 0 returns 1, 2 builds message info from the default, 3 a new instance, 4 a
        // builder, 5 the default and 6 the parser. Ordinal 1 and any unknown ordinal throw
        // NullPointerException through throw null.
        switch(method.ordinal()) {
            case 0:
                return (byte)1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objects = new Object[]{"", "", "", ""};
                return GeneratedMessageBase.newMessageInfo(defaultInstance, "", objects);
            case 3:
                return new ProtoConfig();
            case 4:
                return new ProtoConfigBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser<ProtoConfig> result;
                // Double-checked locking on the volatile parser field creates the parser once,
                // even when several threads ask for it at the same time.
                if ((result = parser) == null) {
                    synchronized(ProtoConfig.class) {
                        if ((result = parser) == null) {
                            result = new InstanceParser(defaultInstance);
                            parser = result;
                        }
                    }
                }

                return result;
        }
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoConfig.class, defaultInstance);
    }
}
