package okhttp3;

/** A pending result (Continuation, CallbackQueue, ResultSource, FutureRace, TaskCompletionSource); its users call no members. */
public interface Event2<TResult> {
}
