package okhttp3;

/** What ServiceLocator.getService returns; its users call no members. */
public interface TypeService<T> {
}
