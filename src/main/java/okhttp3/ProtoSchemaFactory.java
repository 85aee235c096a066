/*
 * Chooses a Schema implementation for a message class from two facts: whether its message info is
 * message-set-like and whether the class is a GeneratedMessageLite. Message-set types get a
 * message-set schema with lite or full unknown-field and extension handling. Other types get a
 * MessageSchema whose list, map, unknown-field and instance parts are all lite or all full, with
 * extension support only for non-proto3 syntax.
 */
package okhttp3;

/**
 * A proto {@link SchemaFactory} that combines schemas for all types.
 */
final class ProtoSchemaFactory implements SchemaFactory {
  /**
   * Fallback used when the reflective lookup in loadDefaultMessageInfoFactory fails.
   */
  private static final MessageInfoFactory DEFAULT_FACTORY = new DefaultMessageInfoFactory();

  private final MessageInfoFactory messageInfoFactory;

  public ProtoSchemaFactory() {
    // Combines the built-in message infos with the reflectively loaded factory, or the fallback,
    // in one composite.
    this(
        new CompositeMessageInfoFactory(
            BuiltInMessageInfoFactory.getInstance(), loadDefaultMessageInfoFactory()));
  }

  private static MessageInfoFactory loadDefaultMessageInfoFactory() {
    try {
      // Resolved by name, so the class may be absent at runtime; any exception, including
      // ClassNotFoundException, falls back to DEFAULT_FACTORY.
      Class<?> clazz = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
      return (MessageInfoFactory) clazz.getDeclaredMethod("getInstance").invoke(null /* static */);
    } catch (Exception e) {
      return DEFAULT_FACTORY;
    }
  }

  private static boolean isProto3(ProtoMessageInfo messageInfo) {
    return messageInfo.getSyntax() == Syntax.PROTO3;
  }

  /** Creates a new factory with a custom {@link MessageInfoFactory} instance. */
  private ProtoSchemaFactory(MessageInfoFactory messageInfoFactory) {
    // Rejects a null factory at construction, so createSchema can use it without checking.
    this.messageInfoFactory = Internal.checkNotNull(messageInfoFactory, "messageInfoFactory");
  }

  @Override
  public final <T> Schema<T> createSchema(Class<T> messageType) {
    SchemaUtil.checkNotNull(messageType);
    ProtoMessageInfo messageInfo = messageInfoFactory.createMessageInfo(messageType);
    if (messageInfo.isMessageSetLike()) {
      // Whether the class extends GeneratedMessageLite decides between lite and full parts in
      // every branch below.
      if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
        return NewInstanceSchemas.messageSet(
            SchemaUtil.unknownFieldsSchemaLite(),
            ExtensionSchemas.lite(),
            messageInfo.getDefaultInstance());
      } else {
        return NewInstanceSchemas.messageSet(
            SchemaUtil.unknownFieldsSchemaFull(),
            ExtensionSchemas.full(),
            messageInfo.getDefaultInstance());
      }
    } else {
      if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
        if (isProto3(messageInfo)) {
          // Proto3 messages get no extension schema, so null is passed here.
          return MessageSchema.newSchema(
              messageType,
              messageInfo,
              ListFieldSchema.lite(),
              MapFieldSchemas.lite(),
              SchemaUtil.unknownFieldsSchemaLite(),
              /* extensionSchema= */ null,
              MessageInstanceSchemas.lite());
        } else {
          return MessageSchema.newSchema(
              messageType,
              messageInfo,
              ListFieldSchema.lite(),
              MapFieldSchemas.lite(),
              SchemaUtil.unknownFieldsSchemaLite(),
              ExtensionSchemas.lite(),
              MessageInstanceSchemas.lite());
        }
      } else {
        if (isProto3(messageInfo)) {
          return MessageSchema.newSchema(
              messageType,
              messageInfo,
              ListFieldSchema.full(),
              MapFieldSchemas.full(),
              SchemaUtil.unknownFieldsSchemaFull(),
              /* extensionSchema= */ null,
              MessageInstanceSchemas.full());
        } else {
          // Full non-proto3 messages use the proto2 variant of the full unknown-fields schema,
          // unlike the proto3 branch above.
          return MessageSchema.newSchema(
              messageType,
              messageInfo,
              ListFieldSchema.full(),
              MapFieldSchemas.full(),
              SchemaUtil.unknownFieldsSchemaFullProto2(),
              ExtensionSchemas.full(),
              MessageInstanceSchemas.full());
        }
      }
    }
  }
}
