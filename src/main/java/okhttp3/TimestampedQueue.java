package okhttp3;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * A queue of timestamped values.
 */
public final class TimestampedQueue {

    private long[] timestamps = new long[10];
    private Object[] values = new Object[10];
    /**
     * head indexes the oldest entry. Entries fill count slots from head and wrap around both
     * arrays.
     */
    private int head;
    private int count;

    public TimestampedQueue(int i) {
    }

    /**
     * Returns the current size of the queue.
     */
    public final synchronized int size() {
        return count;
    }

    /**
     * Removes all elements from the queue.
     */
    public final synchronized void clear() {
        head = 0;
        count = 0;
        // Only values are nulled so they can be collected; stale timestamps are never read once
        // count is zero.
        Arrays.fill(values, null);
    }

    /**
     * Adds a timestamped value to the end of the queue. If the timestamp is not after the
     * latest one in the queue, the queue is cleared first.
     *
     * @param timestamp The timestamp to add.
     * @param value     The value to add.
     */
    public final synchronized void offer(long timestamp, Object value) {
        int i = count;
        // The newest entry sits at (head + count - 1) mod length. A timestamp not after it clears
        // the queue first, e.g. offering 5 after 7.
        if (i > 0 && timestamp <= timestamps[((head + i) - 1) % values.length]) {
            clear();
        }
        int length = values.length;
        // When full, capacity doubles and the ring is unwrapped so head becomes 0. With length 10
        // and head 7, slots 7..9 are copied, then 0..6.
        if (count >= length) {
            int i2 = length * 2;
            long[] newTimestamps = new long[i2];
            Object[] newValues = new Object[i2];
            int i3 = length - head;
            System.arraycopy(timestamps, head, newTimestamps, 0, i3);
            System.arraycopy(values, head, newValues, 0, i3);
            int i4 = head;
            if (i4 > 0) {
                System.arraycopy(timestamps, 0, newTimestamps, i3, i4);
                System.arraycopy(values, 0, newValues, i3, head);
            }
            timestamps = newTimestamps;
            values = newValues;
            head = 0;
        }
        int i5 = (head + count) % values.length;
        timestamps[i5] = timestamp;
        values[i5] = value;
        count++;
    }

    /**
     * Removes every value whose timestamp is less than or equal to the provided
     * {@code timestamp} and returns the last one removed, or null if none was removed.
     *
     * @param timestamp The timestamp to poll the queue for.
     * @return The value with the latest timestamp not after {@code timestamp}, or null.
     */
    @Nullable
    public final synchronized Object pollUntil(long timestamp) {
        Object f;
        // Removes from the head while timestamp minus the head timestamp is non-negative, keeping
        // only the last value removed.
        for (f = null; count > 0 && timestamp - timestamps[head] >= 0; f = removeFirst()) ;
        return f;
    }

    /**
     * Removes and returns the value with the earliest timestamp in the queue, or null if the
     * queue is empty.
     *
     * @return The value associated with the earliest timestamp in the queue, or null if the queue is
     * empty.
     */
    @Nullable
    public final synchronized Object poll() {
        return count == 0 ? null : removeFirst();
    }

    @Nullable
    private final Object removeFirst() {
        StateCheck.check(count > 0);
        Object[] objArr = values;
        int i = head;
        Object obj = objArr[i];
        // Clearing the slot drops the queue's reference to the removed value.
        objArr[i] = null;
        head = (i + 1) % objArr.length;
        count--;
        return obj;
    }
}
