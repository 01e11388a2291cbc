/*
 * Returns the singleton ListedCalloutSerializer typed as a KSerializer of ListedCallout.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ListedCallout
import kotlinx.serialization.KSerializer

object ListedCalloutSerializers
{
	fun serializer(): KSerializer<ListedCallout> = ListedCalloutSerializer
}
