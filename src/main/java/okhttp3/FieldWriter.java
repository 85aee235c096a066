package okhttp3;

/**
 * Writes one field to a FieldSink, passing the schema field's tag and the stored field number.
 */
public final class FieldWriter implements EventHandler {
    public final SchemaField schemaField;
    public final int fieldNumber;

    public FieldWriter(SchemaField schemaField, int fieldNumber) {
        this.schemaField = schemaField;
        this.fieldNumber = fieldNumber;
    }

    @Override
    public final void writeTo(Object target) {
        // The target must be a FieldSink, or the cast throws ClassCastException.
        FieldSink sink = (FieldSink) target;
        int i = WriterHost.STATE;
        sink.writeField(this.schemaField.tag, this.fieldNumber);
    }
}
