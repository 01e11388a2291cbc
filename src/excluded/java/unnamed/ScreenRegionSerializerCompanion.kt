/*
 * Makes CaptureSubject.OfScreenRegion.serializer() on the companion resolve to
 * ScreenRegionSerializer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject

import kotlinx.serialization.KSerializer

public fun CaptureSubject.OfScreenRegion.Companion.serializer(): KSerializer<CaptureSubject.OfScreenRegion> =
    ScreenRegionSerializer
