/*
 * Makes CaptureSubject.OfNode.serializer() on the companion return NodeCaptureSerializer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject

import kotlinx.serialization.KSerializer

public fun CaptureSubject.OfNode.Companion.serializer(): KSerializer<CaptureSubject.OfNode> =
    NodeCaptureSerializer
