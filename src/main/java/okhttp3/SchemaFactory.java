package okhttp3;

/**
 * Creates {@link Schema} instances for message types.
 */
interface SchemaFactory {
  /** Creates or locates an existing {@link Schema} for the given message type. */
  <T> Schema<T> createSchema(Class<T> messageType);
}
