package okhttp3;

/** Field types of a message schema, in the order that FieldTypeSwitchMap numbers them. */
public enum FieldType {
    DOUBLE, FLOAT, INT64, UINT64, INT32, UINT32, FIXED64, SFIXED64, FIXED32, SFIXED32, BOOL, SINT32, SINT64, ENUM, BYTES, STRING, GROUP, MESSAGE
}
