/*
 * Shared no-argument function returning System.nanoTime; only differences between two readings
 * carry meaning.
 */
package unnamed

internal class NanoTimeProvider private constructor() : () -> Long {

    fun nanoTime4(): Long {
        return System.nanoTime()
    }

    override fun invoke(): Long {
        return this.nanoTime4()
    }

    companion object {
        @JvmField
        val INSTANCE = NanoTimeProvider()
    }
}
