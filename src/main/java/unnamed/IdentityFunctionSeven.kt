package unnamed

/**
 * Returns its argument unchanged, so it fills any (Any) -> Any slot.
 */
internal object IdentityFunctionSeven : (Any) -> Any {
    public override fun invoke(o: Any): Any = o
}
