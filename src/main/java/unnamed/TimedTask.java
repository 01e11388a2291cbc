/*
 * Runs one probe for its TaskSpec owner and lets callers wait for it up to a deadline. run records
 * the clock time, calls probe, and when the outcome is empty also reads a snapshot and calls the
 * listener; any throwable goes into failure. The latch is counted down in finally, so awaitUntil
 * returns true once run has ended, whether it succeeded or not. The results sit in volatile fields
 * and are meant to be read after awaitUntil returns true.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimedTask {
    /**
     * Starts at 1 and is released by the finally block in run.
     */
    private final CountDownLatch latch;
    private volatile long timestamp;
    private volatile IdleProbe outcome;
    private volatile TaskSnapshot snapshot;
    private volatile Throwable failure;
    final TaskSpec owner;

    public TimedTask(final TaskSpec owner) {
        this.owner = owner;
        this.latch = new CountDownLatch(1);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final IdleProbe getOutcome() {
        return this.outcome;
    }

    public final TaskSnapshot getSnapshot() {
        return this.snapshot;
    }

    public final Throwable getFailure() {
        return this.failure;
    }

    public final void run() {
        try {
            this.timestamp = ( (Number) ( TaskSpec.clock( this.owner ).invoke() ) ).longValue();
            this.outcome = this.owner.probe();
            if ( this.outcome.isEmpty() ) {
                this.snapshot = new TaskSnapshot( this.owner, TaskSpec.source( this.owner ).read() );
                TaskSpec.listener( this.owner ).invoke();
            }
        }
        catch ( Throwable throwable ) {
            this.failure = throwable;
        }
        finally {
            this.latch.countDown();
        }
    }

    public final boolean awaitUntil(final long deadlineNanos) {
        try {
            long timeout = deadlineNanos - ( (Number) ( TaskSpec.clock( this.owner ).invoke() ) ).longValue();
            // Once the deadline has passed it does not wait but only reports whether run has
            // ended; with 5 ms left it waits up to 5,000,000 ns.
            return timeout > 0L ? this.latch.await( timeout, TimeUnit.NANOSECONDS ) : this.latch.getCount() == 0L;
        }
        catch ( Throwable throwable ) {
            throw rethrow( throwable );
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass without being declared.
    private static <T extends Throwable> RuntimeException rethrow( Throwable exception ) throws T {
        throw ( (T) exception );
    }
}
