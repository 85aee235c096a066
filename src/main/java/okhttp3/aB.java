/*
 * Interface for a pausable, clearable object that reports running and complete state and can be
 * compared with another aB.
 */
package okhttp3;

public interface aB {
    boolean a();

    void clear();

    boolean e(aB other);

    boolean f();

    void h();

    boolean isComplete();

    boolean isRunning();

    void pause();
}
