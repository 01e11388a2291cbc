/*
 * Runs an external command as a Recorder. Bytes written go to its standard input, standard output
 * is discarded, and standard error is gathered by an OutputCollector. waitFor closes the input and
 * waits up to the given duration. It returns Completed with the exit code, or on timeout it
 * force-kills the process and returns Cancelled, in both cases with the collected output.
 */
package unnamed

import java.io.IOException
import java.io.OutputStream
import java.time.Duration
import java.util.concurrent.TimeUnit

class ProcessTransport private constructor(
    private val process: Process,
    private val collector: OutputCollector,
) : Recorder {
    private val stdin: OutputStream = process.outputStream

    override fun write(bytes: ByteArray) {
        stdin.write(bytes)
        // Flushing on each write passes the bytes to the process at once instead of leaving them
        // buffered.
        stdin.flush()
    }

    override fun waitFor(duration: Duration): Result {
        try {
            // Closing stdin marks the end of input. A failure to close is ignored, so the wait
            // still happens.
            stdin.close()
        } catch (e: IOException) {
        }

        val completed = try {
            process.waitFor(duration.toMillis(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            // The interrupt flag is restored and the interruption is handled as a timeout.
            Thread.currentThread().interrupt()
            false
        }
        if (!completed) {
            finish()
            return Cancelled(duration, collector.collect(readTimeout))
        }

        return Completed(process.exitValue(), collector.collect(readTimeout))
    }

    override fun finish() {
        // After the forced kill, the process gets up to destroyTimeout to exit. An interruption
        // cuts that wait short.
        process.toHandle().destroyForcibly()
        try {
            process.waitFor(destroyTimeout.toMillis(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }

    companion object {
        /** Starts [command], whose standard input takes the writes and whose standard error is collected. */
        fun start(command: List<String>): ProcessTransport {
            val process = ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            return ProcessTransport(process, OutputCollector(process.errorStream))
        }

        private val readTimeout = Duration.ofSeconds(2)
        val destroyTimeout = Duration.ofSeconds(2)
        /**
         * The sum of the two 2-second limits, 4 seconds: the longest time past the caller's
         * duration that waitFor's cleanup can add.
         */
        val totalTimeout: Duration = destroyTimeout + readTimeout
    }
}
