package unnamed

/**
 * Singleton function object: each call returns a fresh FieldBinding built by create.
 */
object FieldBindingSupplier : () -> FieldBinding {
    override fun invoke(): FieldBinding {
        return create()
    }

    fun create(): FieldBinding = FieldBinding()
}
