/*
 * Gives a result directly through getResult, or as an Event2 through getFuture.
 */
package okhttp3;

public interface ResultSource {
    ResultData getResult();

    Event2<ResultData> getFuture();
}
