/*
 * Makes CaptureSubject.OfWindow.serializer() on the companion resolve to WindowSerializer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject

import kotlinx.serialization.KSerializer

public fun CaptureSubject.OfWindow.Companion.serializer(): KSerializer<CaptureSubject.OfWindow> =
    WindowSerializer
