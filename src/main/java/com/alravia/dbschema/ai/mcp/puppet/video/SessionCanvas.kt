/*
 * Models what a video session records as one of two shapes: a window found by its id, or a fixed
 * screen rectangle. In JSON the "@type" field chooses the subclass, with the value window or
 * rectangle, and the remaining fields fill that subclass.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** What a video session records: a window's bounds, or a rectangle of the screen. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
@JsonClassDiscriminator("@type")
sealed class SessionCanvas {

    /**
     * Holds only the window id, so the recorded area comes from that window's bounds rather than
     * from coordinates given here.
     */
    @AiToolModel
    @Serializable
    @SerialName("window")
    data class OfWindow(
        @AiToolDescription("Id of the window whose bounds on screen are recorded, as they are when the session starts")
        val id: String,
    ) : SessionCanvas()

    /**
     * Gives the area directly, as four doubles in logical screen coordinates: the left and top
     * edges, then the size.
     */
    @AiToolModel
    @Serializable
    @SerialName("rectangle")
    data class OfRectangle(
        @AiToolDescription("Left edge in logical screen coordinates")
        val x: Double,
        @AiToolDescription("Top edge in logical screen coordinates")
        val y: Double,
        @AiToolDescription("Width in logical screen pixels, above 0; the rectangle must lie inside the screen")
        val width: Double,
        @AiToolDescription("Height in logical screen pixels, above 0; the rectangle must lie inside the screen")
        val height: Double,
    ) : SessionCanvas()
}
