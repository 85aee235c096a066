/*
 * Converts an integer to an enum value by delegating to FieldTypes.LOOKUP.forNumber.
 */
package okhttp3;

final class DefaultIntEnumConverter implements IntEnumConverter {
    @Override
    public final ValueEnum convert(int i) {
        return FieldTypes.LOOKUP.forNumber(i);
    }
}
