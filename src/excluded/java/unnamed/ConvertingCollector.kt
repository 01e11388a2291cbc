/*
 * Maps the value, then calls collectIn with the context for a ContextCollector, otherwise collect.
 */
package unnamed

class ConvertingCollector(
	private val collector: ValueCollector,
	private val mapper: (Any) -> Any?,
) : (Any, CollectContext) -> Any?
{
	override fun invoke(value:Any, context:CollectContext): Any? =
		if (collector is ContextCollector) collector.collectIn(mapper(value), context) else collector.collect(mapper(value))
}
