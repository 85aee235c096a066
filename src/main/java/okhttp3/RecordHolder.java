package okhttp3;

/** Holds a value and its record (implemented by RecordHolderImpl). */
public interface RecordHolder {
    Record getRecord();
    Object getValue();
}
