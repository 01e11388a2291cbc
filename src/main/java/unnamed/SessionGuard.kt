/*
 * Guards recording with a single-permit semaphore.
 */
package unnamed

import java.util.concurrent.Semaphore

/** Lets one video session record at a time: held from its start until it is stopped. */
class SessionGuard {
    private val permit = Semaphore(1)

    /**
     * Blocks while another session holds the permit.
     */
    fun acquire() = permit.acquire()

    fun release() = permit.release()
}
