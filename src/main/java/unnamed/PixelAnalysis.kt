/*
 * The tone picked by one pixel scan and the scan's luminance bounds in 0..1.
 */
package unnamed

internal class PixelAnalysis(val dominantTone: Tone, val minLuma: Double, val maxLuma: Double)
