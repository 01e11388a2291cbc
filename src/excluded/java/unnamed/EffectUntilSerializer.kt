package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.EffectUntil
import kotlinx.serialization.KSerializer

// Hands out EffectUntil's serializer, which is created lazily on first use.

@Suppress("UNCHECKED_CAST")
object EffectUntilSerializer {
    /**
     * Returns a star-projected serializer, so callers cast it to the type they need.
     */
    fun serializer(): KSerializer<*> = loadSerializer()

    private fun loadSerializer(): KSerializer<*> {
        return EffectUntil.cachedSerializer().value as KSerializer<*>
    }
}
