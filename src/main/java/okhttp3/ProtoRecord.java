/*
 * Defines a generated message holding a version, flags and an optional nested Details value. The
 * base class calls dispatch with a method kind, and dispatch answers by ordinal with an
 * initialization byte, message info, a new instance, a builder, the default instance or a lazily
 * created parser. One shared DEFAULT_INSTANCE is registered when the class loads. It backs
 * getDefaultInstance, newBuilder and parseFrom. bitField0 records which optional fields are set,
 * and setDetails sets its bit 0.
 */
package okhttp3;

public final class ProtoRecord extends GeneratedMessageBase
        implements Gz1 {
    /**
     * Presence bits for optional fields; bit 0 (value 1) marks details as set.
     */
    int bitField0;
    int version_;

    private int flags_;

    Details details_;

    private ProtoRecord() {
    }

    // Selects the operation by the ordinal of the requested method.
    @Override
    protected final Object dispatch(
            MessageInfoBase method,
            Object arg0,
            Object arg1) {
        // Ordinal 1 and any ordinal above 6 match no case and reach the throw after the switch.
        switch (method.ordinal()) {
            case 0: {
                return Byte.valueOf((byte) 1);
            }
            case 2: {
                Object[] objects = new Object[] {
                        "",
                        "",
                        "",
                        "",
                };
                // Builds the message info from the default instance and a table of field
                // descriptors.
                return GeneratedMessageBase.newMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        objects);
            }
            case 3: {
                return new ProtoRecord();
            }
            case 4: {
                return new ProtoRecordBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked lazy creation: PARSER is volatile, so the unlocked read sees
                // either null or a fully built parser. The second read under the class lock keeps
                // two threads from each installing a parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new InstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        // throw null raises a NullPointerException for every ordinal the switch does not return
        // from.
        throw null;
    }

    public final int getVersion() {
        return version_;
    }

    /**
     * Initialized in textual order before the static block below, so the instance already exists
     * when it is registered with the base class.
     */
    private static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord();

    static {
        registerDefaultInstance(ProtoRecord.class, DEFAULT_INSTANCE);
    }

    public static ProtoRecordBuilder newBuilder() {
        return (ProtoRecordBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private static volatile MessageParser PARSER;

    public final int getFlags() {
        return flags_;
    }

    public final Details getDetails() {
        // details_ stays null until setDetails runs, and the Details default instance stands in
        // for it, so this getter never returns null.
        return details_ == null ? Details.getDefaultInstance() : details_;
    }

    public static ProtoRecord parseFrom(
            cy1 data,
            wy1 extensionRegistry) throws ez1 {
        // Parses through the base class, using DEFAULT_INSTANCE as the prototype for the new
        // message.
        return parsePartialFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static ProtoRecord defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setDetails(ProtoRecord record, Details details) {
        // Calling getClass throws a NullPointerException on null details before either field
        // changes.
        details.getClass();
        record.details_ = details;
        // Sets presence bit 0, so a record with details set holds 1 in that bit.
        record.bitField0 |= 1;
    }

}
