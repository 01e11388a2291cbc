package unnamed

/**
 * Singleton function object: each call returns a fresh ValueHolder built by create.
 */
object ValueHolderSupplier : () -> ValueHolder {
    override fun invoke(): ValueHolder {
        return create()
    }

    fun create(): ValueHolder = ValueHolder()
}
