/*
 * Chooses what a capture covers, as a sealed class tagged in JSON by an "@type" key instead of the
 * default discriminator. The tag holds "node", "window", "fullScreen" or "screenRegion". Node and
 * window subjects carry a render scale that defaults to 1.0, and the full screen carries nothing.
 * A screen region gives an integer rectangle in logical screen coordinates.
 */
package com.alravia.dbschema.ai.mcp.puppet.capture

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** What a screenshot or a recording captures: a node, a window, the whole screen or a rectangle of it. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
@JsonClassDiscriminator("@type")
sealed class CaptureSubject {

    /**
     * Its Address builds its target while it is decoded, so a bad key combination fails as the
     * whole subject is read.
     */
    @AiToolModel
    @Serializable
    @SerialName("node")
    data class OfNode(
        @AiToolDescription("Address to capture, at the node it anchors to: a tab or a column captures its header, a diagram element is cropped from the diagram")
        val target: Address,
        @AiToolDescription("Render scale, above 0 and at most 8; 1 by default. 2 renders at true double resolution rather than upscaling. A recording at a scale above 1 renders the square of it in pixels per frame, and is refused above 16777216 pixels a frame")
        val scale: Double = 1.0,
    ) : CaptureSubject()

    /**
     * Scale 2 renders four times the pixels of scale 1, which is the square the scale text
     * mentions.
     */
    @AiToolModel
    @Serializable
    @SerialName("window")
    data class OfWindow(
        @AiToolDescription("Id of the window to capture whole")
        val window: String,
        @AiToolDescription("Render scale, above 0 and at most 8; 1 by default. 2 renders at true double resolution rather than upscaling. A recording at a scale above 1 renders the square of it in pixels per frame, and is refused above 16777216 pixels a frame")
        val scale: Double = 1.0,
    ) : CaptureSubject()

    @AiToolModel
    @Serializable
    @SerialName("fullScreen")
    data object OfFullScreen : CaptureSubject()

    /**
     * Example from the descriptions: on a screen of scale 2, a width of 100 comes back as an image
     * 200 pixels wide.
     */
    @AiToolModel
    @Serializable
    @SerialName("screenRegion")
    data class OfScreenRegion(
        @AiToolDescription("Left edge in logical screen coordinates, at or above 0")
        val x: Int,
        @AiToolDescription("Top edge in logical screen coordinates, at or above 0")
        val y: Int,
        @AiToolDescription("Width in logical screen pixels, above 0; x + width must stay inside the screen. On a screen of a higher scale the image comes back that many times wider")
        val width: Int,
        @AiToolDescription("Height in logical screen pixels, above 0; y + height must stay inside the screen. On a screen of a higher scale the image comes back that many times taller")
        val height: Int,
    ) : CaptureSubject()
}
