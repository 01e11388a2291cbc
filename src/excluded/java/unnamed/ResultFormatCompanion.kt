package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ResultFormat
import kotlinx.serialization.KSerializer

/** Companion of [ResultFormat], handing out its lazily made serializer. */
class ResultFormatCompanion private constructor() {
    fun serializer(): KSerializer<ResultFormat> {
        return lazySerializer()
    }
    private fun lazySerializer(): KSerializer<ResultFormat> {
        // Reads the delegate's value on each call; making the serializer is left to the delegate.
        return ResultFormat.serializerDelegate().value
    }
}
