/*
 * A named palette color: its ARGB value and the hue in degrees used for matching.
 */
package unnamed

data class Tone(val name: String, val argb: Int, val hue: Double)
