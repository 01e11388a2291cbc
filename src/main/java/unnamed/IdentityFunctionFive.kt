package unnamed

/**
 * Returns its argument unchanged, so it fills any (Any) -> Any slot.
 */
internal object IdentityFunctionFive : (Any) -> Any {
    public override fun invoke(o: Any): Any = o
}
