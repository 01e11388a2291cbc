/*
 * Returns its argument unchanged, as a function of type (Any) -> Any.
 */
package unnamed

object IdentityPass : (Any) -> Any
{
	override fun invoke(value:Any): Any = value
}
