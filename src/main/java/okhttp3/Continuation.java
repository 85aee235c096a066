package okhttp3;

import androidx.annotation.NonNull;

/**
 * Produces a follow-up {@link Event2} from the result of a previous one.
 *
 * @param <TResult> the type of the incoming result.
 * @param <TContinuationResult> the result type of the returned event.
 */
public interface Continuation<TResult, TContinuationResult> {

    @NonNull
    Event2<TContinuationResult> continueWith(TResult r);
}
