/*
 * Shared no-argument function that returns whatever ScreenGeometries.primaryScreenGeometry reports
 * at the moment of each call, without caching.
 */
package unnamed

internal class PrimaryScreenGeometryReference private constructor() : () -> ScreenGeometry {

    fun primaryScreenGeometry2(): ScreenGeometry {
        return ScreenGeometries.primaryScreenGeometry()
    }

    override fun invoke(): ScreenGeometry {
        return this.primaryScreenGeometry2()
    }

    companion object {
        @JvmField
        val INSTANCE = PrimaryScreenGeometryReference()
    }
}
