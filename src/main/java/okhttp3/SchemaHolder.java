package okhttp3;

/** Contains a {@link MessageSchema} for a message type. */
public class SchemaHolder<MessageType extends ProtoMessage> {
    /**
     * Looked up once, at class initialization, and shared by every message type.
     */
    private static final MessageSchema schema = MessageSchema.getInstance();
}
