/*
 * Lists field cardinalities, each flagged with whether it holds repeated values.
 */
package okhttp3;

enum Cardinality {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);
    
    private final boolean repeated;

    Cardinality(boolean repeated) {
        this.repeated = repeated;
    }
}
