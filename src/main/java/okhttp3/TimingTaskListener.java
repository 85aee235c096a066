/*
 * Measures how long tasks take and writes the results into the reporter's metrics map.
 * onTaskStarted stores the clock time for each task key. On success or failure, the elapsed time
 * is stored under "task." plus the task name, prefixed with "s." or "f.". A key that matches a
 * label given at construction also writes an entry under "label." plus the label name. A task that
 * ends without a recorded start writes no task entry.
 */
package okhttp3;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TimingTaskListener implements TaskListener {
    private final MetricsReporter reporter;
    /**
     * Start time for each task key, set by onTaskStarted; entries are not removed when a task
     * ends.
     */
    private final Map startTimes;
    /**
     * Labels indexed by TaskLabel.getKey, so a later label with the same key replaces an earlier
     * one.
     */
    private final Map labelsByTask;
    private final Clock clock;

    public TimingTaskListener(MetricsReporter reporter, Set set, Clock clock) {
        this.reporter = reporter;
        this.startTimes = new HashMap();
        this.labelsByTask = new HashMap();
        for (TaskLabel label : (Set<TaskLabel>) set) {
            this.labelsByTask.put(TaskLabel.getKey(label), label);
        }
        this.clock = clock;
    }

    private final void recordLabelTiming(TaskKey key, boolean success) {
        TaskLabel label = (TaskLabel) this.labelsByTask.get(key);
        if (label != null) {
            // For example, a success with an elapsed time of 250 becomes "s.250", and a failure
            // becomes "f.250".
            String prefix = true != success ? "f." : "s.";
            Map times = this.startTimes;
            TaskKey taskKey = TaskLabel.getTaskKey(label);
            // Timing uses the label's own task key, which is looked up separately from the key
            // that matched, and nothing is written if that key has no start time.
            if (times.containsKey(taskKey)) {
                Clock clock = this.clock;
                Map startTimes = this.startTimes;
                long elapsed = clock.now() - (Long) startTimes.get(taskKey);
                Map metrics = this.reporter.getMetrics();
                String labelName = TaskLabel.getName(label);
                String value = prefix + elapsed;
                metrics.put("label.".concat(labelName), value);
            }
        }
    }

    // TaskListener
    @Override
    public final void onTaskStarted(TaskKey taskKey, String taskName) {
        // Starting the same key again overwrites its earlier start time.
        Long now = this.clock.now();
        this.startTimes.put(taskKey, now);
    }

    /**
     * Queuing is ignored; timing begins only at onTaskStarted.
     */
    @Override
    public final void onTaskQueued(TaskKey taskKey, String taskName) {
    }

    @Override
    public final void onTaskSucceeded(TaskKey taskKey, String taskName) {
        if (this.startTimes.containsKey(taskKey)) {
            Clock clock = this.clock;
            Map startTimes = this.startTimes;
            // For example, a start at 1000 and a current time of 1250 give an elapsed time of 250,
            // stored as "s.250".
            long elapsed = clock.now() - (Long) startTimes.get(taskKey);
            MetricsReporter reporter = this.reporter;
            String taskName2 = String.valueOf(taskName);
            Map metrics = reporter.getMetrics();
            String value = String.valueOf(Long.toString(elapsed));
            metrics.put("task.".concat(taskName2), "s.".concat(value));
        }
        // Label timing is written in addition to the task entry, under its own metrics key.
        if (this.labelsByTask.containsKey(taskKey)) {
            recordLabelTiming(taskKey, true);
        }
    }

    @Override
    public final void onTaskFailed(TaskKey taskKey, String taskName, Throwable cause) {
        if (this.startTimes.containsKey(taskKey)) {
            Clock clock = this.clock;
            Map startTimes = this.startTimes;
            long elapsed = clock.now() - (Long) startTimes.get(taskKey);
            MetricsReporter reporter = this.reporter;
            String taskName2 = String.valueOf(taskName);
            Map metrics = reporter.getMetrics();
            String value = String.valueOf(Long.toString(elapsed));
            // Same format as on success, but with "f.", so the last outcome for a task name
            // overwrites the earlier one.
            metrics.put("task.".concat(taskName2), "f.".concat(value));
        }
        if (this.labelsByTask.containsKey(taskKey)) {
            recordLabelTiming(taskKey, false);
        }
    }
}
