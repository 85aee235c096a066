/*
 * Holder for a result source, an integer index and a payload, all set once in the constructor.
 */
package okhttp3;

public final class ResultHolder {
    public final ResultSource source;
    public final int index;
    public final ResultPayload payload;

    public ResultHolder(ResultSource resultSource, int i, ResultPayload resultPayload) {
        this.source = resultSource;
        this.index = i;
        this.payload = resultPayload;
    }

}
