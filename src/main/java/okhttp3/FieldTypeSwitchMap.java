/*
 * Maps each FieldType's ordinal to a fixed case number from 1 to 18, so a switch over FieldType
 * can branch on stable integers whatever order the enum declares its constants in. The array is
 * sized to the number of FieldType values, and any slot that is not assigned below stays 0.
 */
package okhttp3;

/** Switch indices for {@link FieldType} values. */
final class FieldTypeSwitchMap {
    /**
     * Index this array with ordinal(). A value of 0 means the constant has no case number.
     */
    static final int[] $SwitchMap$okhttp3$FieldType = new int[FieldType.values().length];

    static {
        // Each assignment sits in its own try. If a constant is missing from the FieldType loaded
        // at run time, the NoSuchFieldError is swallowed, only that slot stays unset, and the rest
        // are still filled.
        try {
            // If DOUBLE is declared third, for example, slot 2 holds 1.
            $SwitchMap$okhttp3$FieldType[FieldType.DOUBLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.FLOAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.UINT64.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.INT32.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.UINT32.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.FIXED64.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.SFIXED64.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.FIXED32.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.SFIXED32.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.BOOL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.SINT32.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.SINT64.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.ENUM.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.BYTES.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.STRING.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.GROUP.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$okhttp3$FieldType[FieldType.MESSAGE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
    }
}
