/*
 * Handle for a running task that reports how many items are pending and can be completed or
 * cancelled.
 */
package unnamed;

public interface TaskHandle {
    int pendingCount();

    void complete();

    void cancel();
}
