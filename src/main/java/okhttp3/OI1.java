package okhttp3;

/** Entry metadata taken by DI1; its users call no members. */
public interface OI1<K, V> {
}
