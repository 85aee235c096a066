/*
 * Reports a task's outcome for one request: zzb calls onSuccess and ignores its result object, and
 * zza calls onFailure with the throwable. The callback is looked up through the runner's handler
 * on each call.
 */
package okhttp3;

final class TaskResultListener implements ErrorHandler {

    final RequestKey request;
    final RequestRunner runner;

    TaskResultListener(RequestRunner runner, RequestKey request) {
        this.request = request;
        this.runner = runner;
    }

    @Override
    public final void zzb(Object obj) {
        RequestHandler.getCallback(this.runner.handler).onSuccess(this.request);
    }

    @Override
    public final void zza(Throwable th) {
        RequestHandler.getCallback(this.runner.handler).onFailure(this.request, th);
    }
}
