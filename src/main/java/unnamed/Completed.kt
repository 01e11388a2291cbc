package unnamed

/**
 * A run that finished with [exitCode]; [stderr] is what it wrote to standard error.
 */
data class Completed(val exitCode: Int, val stderr: String) : Result {
    /**
     * Only standard error is described, not the exit code.
     */
    override fun describe() = stderr
}
