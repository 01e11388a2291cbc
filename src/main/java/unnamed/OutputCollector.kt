/*
 * Copies a process's output stream into memory on a daemon thread, and collect waits for that copy
 * to end before decoding what arrived.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.time.Duration

/** Reads [stream] to its end on a thread of its own, so the process writing it never blocks on a full pipe. */
class OutputCollector(stream: InputStream) {
    private val output = ByteArrayOutputStream()
    /**
     * The thread starts at construction, so reading begins before collect is ever called.
     */
    private val reader = DaemonThreads.startDaemon("puppet-process-output", Runnable { drain(stream) })

    private fun drain(stream: InputStream) {
        try {
            stream.use { it.copyTo(output) }
        } catch (e: IOException) {
            // The stream of a killed process ends here; what was read so far is kept.
        }
    }

    /** What the stream held, once it ended or [timeout] passed. */
    fun collect(timeout: Duration): String {
        // If the timeout passes first, whatever had been copied by then is decoded and returned.
        reader.awaitEnd(timeout)
        return output.toString(Charsets.UTF_8)
    }
}
