package okhttp3;

/** What SchemaFactory.createSchema returns; its users call no members. */
public interface Schema<T> {
}
