/*
 * Background color, hue-matched tones and neutral fallback; findTone matches names exactly,
 * neutral included.
 */
package unnamed

internal class Palette(val backgroundArgb: Int, val tones: List<Tone>, val neutralTone: Tone) {
    fun findTone(name: String): Tone? = (tones + neutralTone).firstOrNull { it.name == name }
}
