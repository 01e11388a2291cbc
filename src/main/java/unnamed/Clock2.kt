/*
 * Provides one shared wall clock, in epoch milliseconds.
 */
package unnamed

/** The wall clock. */
class Clock2 private constructor() {
    /** Milliseconds since the epoch. */
    fun now(): Long = System.currentTimeMillis()

    companion object {
        private val INSTANCE = Clock2()

        fun instance(): Clock2 = INSTANCE
    }
}
