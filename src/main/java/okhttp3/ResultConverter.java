/*
 * Turns a ResultHolder into a value by passing its result to Futures.immediate.
 */
package okhttp3;

public final class ResultConverter implements AsyncConverter {
    @Override
    public final PendingValue convert(Object result) {
        ResultHolder holder = (ResultHolder) result;
        return Futures.immediate(holder.getResult());
    }
}
