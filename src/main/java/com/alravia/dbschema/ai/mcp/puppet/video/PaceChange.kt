/*
 * Describes a partial update to a session's Pace. validate refuses any given field at or below
 * zero, and applyTo lays the given fields over an existing Pace, so a caller validates first and
 * then applies. Fields left null keep their old values, which means an empty change yields an
 * equal Pace.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolErrors

/** Fields of a [Pace] to change; a field left out keeps the value in force. */
@AiToolModel
@Serializable
data class PaceChange(
    @AiToolDescription("The wait before a press, in milliseconds, above 0")
    val beat: Long? = null,
    @AiToolDescription("How long the button is held down in a click, in milliseconds, above 0")
    val hold: Long? = null,
    @AiToolDescription("The gap between the clicks of a double click, in milliseconds, above 0")
    val clickGap: Long? = null,
    @AiToolDescription("How long the cursor dwells on a stop of a route through menus, in milliseconds, above 0")
    val dwell: Long? = null,
    @AiToolDescription("What the waits and the glides are multiplied by, above 0; 2 takes twice as long")
    val scale: Double? = null,
    @AiToolDescription("What the glides are divided by, above 0; 2 glides twice as fast")
    val speed: Double? = null,
) {
    /** Refuses a field at or below 0, naming it as [namePath] and the field in [tool]. */
    fun validate(tool: String, namePath: String) {
        // Pairs each field with the name the error message shows, so that one loop can check the
        // Long and Double fields alike.
        val given = listOf("beat" to beat, "hold" to hold, "clickGap" to clickGap, "dwell" to dwell, "scale" to scale, "speed" to speed)
        for ((field, value) in given) {
            if (value != null && value.toDouble() <= 0.0) throw ToolErrors.invalidArgument(
                "the $namePath$field $value of tool \"$tool\" is not above 0; a pace takes positive values only"
            )
        }
    }

    /** [pace] with the fields given here in place of its own. */
    fun applyTo(pace: Pace): Pace = Pace(
        beat = beat ?: pace.beat,
        hold = hold ?: pace.hold,
        clickGap = clickGap ?: pace.clickGap,
        dwell = dwell ?: pace.dwell,
        scale = scale ?: pace.scale,
        speed = speed ?: pace.speed,
    )
}
