/*
 * Shared no-argument function returning System.nanoTime, useful only for measuring elapsed time
 * between two calls.
 */
package unnamed

internal class NanoTimeReader private constructor() : () -> Long {

    fun nanoTime5(): Long {
        return System.nanoTime()
    }

    override fun invoke(): Long {
        return this.nanoTime5()
    }

    companion object {
        @JvmField
        val INSTANCE = NanoTimeReader()
    }
}
