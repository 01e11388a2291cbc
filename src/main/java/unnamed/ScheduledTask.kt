package unnamed

import java.util.concurrent.ScheduledFuture

/** A name with its continuation and timeout timer. */
class ScheduledTask(val name: String) {
    /**
     * Volatile so a value set on one thread is seen by readers on another.
     */
    @Volatile var continuation: ExportSink? = null
    @Volatile var timeoutFuture: ScheduledFuture<*>? = null
}
