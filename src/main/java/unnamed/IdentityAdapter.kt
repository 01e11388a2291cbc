/*
 * Returns its argument unchanged, as a function of type (Any) -> Any.
 */
package unnamed

object IdentityAdapter : (Any) -> Any
{
	override fun invoke(value:Any): Any = value
}
