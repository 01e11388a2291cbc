package unnamed

/**
 * Singleton function object: each call returns a fresh ParameterSet built by create.
 */
object ParameterSetSupplier : () -> ParameterSet {
    override fun invoke(): ParameterSet {
        return create()
    }

    fun create(): ParameterSet = ParameterSet()
}
