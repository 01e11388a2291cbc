/*
 * Hands out SceneNodeSerializer as the serializer for SceneNode. Instances can only be made
 * through the marker constructor, whose argument is ignored.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

/**
 * Serializer access for [SceneNode].
 */
public class SceneNodeCompanion private constructor() {
    public constructor(marker: DefaultConstructorMarker?) : this()

    public fun serializer(): KSerializer<SceneNode> = SceneNodeSerializer
}
