package okhttp3;

/** Keys of an ItemTypeMap. */
public interface IndexSource {
    int size();
    int getKey(int index);
    boolean hasKey(int key);
}
