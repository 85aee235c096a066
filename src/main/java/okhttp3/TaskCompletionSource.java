/*
 * Wraps a TaskSource so that a producer can complete it with a result or an exception, while
 * consumers observe it through getTask as an Event2. The set methods delegate straight to the
 * TaskSource. The try variants return its boolean outcome instead.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TaskCompletionSource<TResult> {
    private final TaskSource taskSource;

    public TaskCompletionSource() {
        this.taskSource = new TaskSource();
    }

    /**
     * Static accessor that lets other classes in the package reach the wrapped TaskSource.
     */
    static TaskSource getTaskSource(TaskCompletionSource source) {
        return source.taskSource;
    }

    @NonNull
    public Event2<TResult> getTask() {
        return this.taskSource;
    }

    public void setException(@NonNull Exception exception) {
        this.taskSource.setException(exception);
    }

    public void setResult(@Nullable TResult result) {
        this.taskSource.setResult(result);
    }

    public boolean trySetException(@NonNull Exception exception) {
        return this.taskSource.trySetException(exception);
    }

    public boolean trySetResult(@Nullable TResult result) {
        return this.taskSource.trySetResult(result);
    }

    /**
     * Besides creating the TaskSource, this constructor registers a ListenerStub holding this
     * source with the given registry.
     */
    public TaskCompletionSource(@NonNull CallbackRegistry callbackRegistry) {
        this.taskSource = new TaskSource();
        callbackRegistry.register(new ListenerStub(this));
    }
}
