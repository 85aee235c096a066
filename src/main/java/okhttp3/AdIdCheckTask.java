/*
 * Runs a reflective boolean check on the source's target and records the outcome as a status on
 * the shared signals object: 3 while the call runs, then 2 for true or 1 for false.
 */
package okhttp3;

import java.lang.reflect.InvocationTargetException;

public final class AdIdCheckTask extends SamplingTask {

    public AdIdCheckTask(ThreadInfoSource source, String className, String methodName, SamplingTaskListener listener, int index, int kind) {
        super(source, "", "", listener, index, 48);
    }

    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        // Set before the call, so if invoke throws, the status stays at 3.
        signals.setStatus(3);

        Object target = infoSource.getTarget();

        // The null receiver means method must be static; a null result makes the unboxing below
        // throw NullPointerException.
        Boolean bool = (Boolean) method.invoke(null, target);

        boolean b = bool;
        synchronized (signals) {
            if (b) {
                signals.setStatus(2);
            } else {
                signals.setStatus(1);
            }
        }
    }
}
