package unnamed

/**
 * A run that encoded nothing, with its [problem] and what it wrote to standard error.
 */
data class NotEncoded(val problem: String, val stderr: String) : Result {
    /**
     * Only standard error is described, not the problem.
     */
    override fun describe() = stderr
}
