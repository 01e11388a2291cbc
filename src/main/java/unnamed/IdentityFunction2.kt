package unnamed

/** Passes a tool's arguments on unchanged. */
internal object IdentityFunction2 : (Any) -> Any {
    /**
     * Returns the same instance, so the tool gets its decoded arguments object.
     */
    override fun invoke(value: Any): Any = value
}
