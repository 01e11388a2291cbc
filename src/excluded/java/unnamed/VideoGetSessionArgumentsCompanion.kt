/*
 * Returns VideoGetSessionArgumentsSerializer as the KSerializer for VideoGetSessionArguments
 * through a serializer() accessor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoGetSessionArguments

import kotlinx.serialization.KSerializer

object VideoGetSessionArgumentsCompanion {

    fun serializer(): KSerializer<VideoGetSessionArguments> = VideoGetSessionArgumentsSerializer
}
