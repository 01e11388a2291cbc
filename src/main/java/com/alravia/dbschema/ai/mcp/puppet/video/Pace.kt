/*
 * Holds the timing of a recorded session's gestures as immutable data; a PaceChange builds a new
 * Pace from an old one instead of editing it.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * How fast a recorded session acts: the waits of a gesture in milliseconds ([beat] before a press,
 * [hold] of the button, [clickGap] between the clicks of a multiple click, [dwell] on a route stop),
 * the [scale] they and the glides are multiplied by, and the [speed] the glides are divided by.
 */
@AiToolModel
@Serializable
data class Pace(
    val beat: Long,
    val hold: Long,
    val clickGap: Long,
    val dwell: Long,
    val scale: Double,
    val speed: Double,
) {
    /**
     * Builds a new instance on each call. With scale and speed at 1.0 the waits run as given, so a
     * click holds the button for 90 ms.
     */
    companion object {
        /** The pace a session starts with. */
        fun defaultPace(): Pace = Pace(beat = 120, hold = 90, clickGap = 110, dwell = 450, scale = 1.0, speed = 1.0)
    }
}
