/*
 * Pairs a fixed value with a record that starts as the source's record at construction and can
 * later be replaced.
 */
package okhttp3;

final class RecordHolderImpl implements RecordHolder {
    private final Object value;
    /**
     * Not final: setRecord overwrites it, so getRecord returns the most recently set record.
     */
    private Record record;

    public RecordHolderImpl(Object value, RecordSource recordSource) {
        this.value = value;
        this.record = recordSource.getRecord();
    }

    public final void setRecord(Record record) {
        this.record = record;
    }

    @Override
    public final Record getRecord() {
        return this.record;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
