/*
 * Shared no-argument function returning System.nanoTime, a reading only meaningful as the
 * difference between two calls.
 */
package unnamed

internal class NanoTimeClock private constructor() : () -> Long {

    fun nanoTime3(): Long {
        return System.nanoTime()
    }

    override fun invoke(): Long {
        return this.nanoTime3()
    }

    companion object {
        @JvmField
        val INSTANCE = NanoTimeClock()
    }
}
