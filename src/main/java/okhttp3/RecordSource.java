package okhttp3;

/** Gives RecordHolderImpl its first record. */
public interface RecordSource {
    Record getRecord();
}
