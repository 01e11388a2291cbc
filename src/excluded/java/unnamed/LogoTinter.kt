/*
 * Recolors logo images with one tone from a theme palette. analyzePixels scans the mostly opaque
 * pixels for a hue weighted by saturation and for the range of luminance. pickTone turns that hue
 * into the nearest palette tone, the neutral tone or a pinned tone. tintImage then rebuilds each
 * pixel on a shadow, mid and highlight ramp by its luminance and keeps its alpha. The
 * vendor-colored keys and tone pins come from a properties resource read once, when the object is
 * initialized.
 */
package unnamed

import java.util.Properties

import javafx.scene.image.Image
import javafx.scene.image.PixelReader
import javafx.scene.image.WritableImage

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import org.apache.logging.log4j.LogManager

object LogoTinter {
    private val logger = AppLog(LogManager.getLogger(nameOf(LogoTinter::class.java)))

    /**
     * Tone hues are in degrees and are matched by circular distance. The neutral tone is not in
     * the tones list, so hue matching never picks it.
     */
    private val lightPalette = Palette(
        backgroundArgb = -0xe1e1e2,
        tones = listOf(
            Tone("teal", -0xb03c43, 178.0),
            Tone("blue", -0x85581e, 218.0),
            Tone("violet", -0x586b23, 266.0),
            Tone("green", -0x70407b, 108.0),
            Tone("amber", -0x265aa1, 36.0),
            Tone("coral", -0x22708a, 12.0),
        ),
        // stone == neutral
        neutralTone = Tone("stone", -0x564c43, 0.0),
    )

    private val darkPalette = Palette(
        backgroundArgb = -0x140d0e,
        tones = listOf(
            Tone("teal", -0xeb7077, 178.0),
            Tone("blue", -0xca8f61, 218.0),
            Tone("violet", -0x95aa50, 266.0),
            Tone("green", -0xb375bd, 108.0),
            Tone("amber", -0x6395e4, 36.0),
            Tone("coral", -0x4ea8c8, 12.0),
        ),
        neutralTone = Tone("stone", -0xa3988e, 0.0),
    )

    private val defaultChoices = loadChoices()

    fun tintImage(iconKey: String, image: Image, light: Boolean, choices: Choices = defaultChoices): Image {
        if (isVendorColored(iconKey, choices)) {
            return image // no coloring if looking at vendor colored images
        }
        val reader = image.pixelReader ?: return image
        val width = image.width.toInt()
        val height = image.height.toInt()
        if (width <= 0 || height <= 0) {
            return image
        }
        val palette = selectPalette(light)
        val analysis = analyzePixels(iconKey, reader, width, height, palette, choices)
        val midArgb = analysis.dominantTone.argb
        // The shadow lies halfway from the tone to the palette background, and the highlight is
        // 55% of the way to white, since -0x1 has every channel at 255.
        val shadowArgb = lerpArgb(midArgb, palette.backgroundArgb, 0.5)
        val highlightArgb = lerpArgb(midArgb, -0x1, 0.55)
        // Luma is in 0..1. With no counted pixels, minLuma stays 1 and maxLuma stays 0, so
        // contrast is -1 and the flat branch is taken.
        val contrast = analysis.maxLuma - analysis.minLuma
        val result = WritableImage(width, height)
        val writer = result.pixelWriter
        for (y in 0 until height) {
            for (x in 0 until width) {
                val src = reader.getArgb(x, y)
                val alpha = src ushr 24
                // Fully transparent pixels are written as zero and are not recolored.
                if (alpha == 0) {
                    writer.setArgb(x, y, 0)
                    continue
                }
                val argb = if (contrast < 0.16) {
                    // flat color across the logo
                    midArgb
                } else {
                    // Example: minLuma 0.2, maxLuma 0.7 and a pixel luma of 0.45 give t 0.5, so
                    // lum is 0.66. That mixes the tone 32% toward the highlight. The darkest pixel
                    // gets 0.32, so the pure shadow color never appears.
                    val t = ((luminance(src) - analysis.minLuma) / contrast).coerceIn(0.0, 1.0)
                    blendTones(0.32 + t * (1.0 - 0.32), shadowArgb, midArgb, highlightArgb) // luminance mapped into 0.32..1.0 of the ramp
                }
                // Only the RGB bits come from the ramp, and the source alpha is put back on top.
                writer.setArgb(x, y, (alpha shl 24) or (argb and 0x00FFFFFF))
            }
        }
        return result
    }

    /**
     * Keys are compared lowercased, which matches how loadChoices stores them.
     */
    private fun isVendorColored(iconKey: String, choices: Choices): Boolean =
        iconKey.lowercase() in choices.vendorColored

    private fun selectPalette(light: Boolean): Palette = if (light) lightPalette else darkPalette

    private fun analyzePixels(
        iconKey: String,
        reader: PixelReader,
        width: Int,
        height: Int,
        palette: Palette,
        choices: Choices,
    ): PixelAnalysis {
        var hueX = 0.0
        var hueY = 0.0
        var weight = 0.0
        var visible = 0.0
        var minLuma = 1.0
        var maxLuma = 0.0
        // hsv[0] is treated as a fraction of a full turn, because it is multiplied by 360 below.
        val hsv = FloatArray(3)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val argb = reader.getArgb(x, y)
                // Pixels with alpha under 128 do not affect the analysis, but tintImage still
                // recolors them.
                if (argb ushr 24 < 128) {
                    continue
                }
                ColorUtils.toHsv(argb, hsv)
                val saturation = hsv[1]
                val value = hsv[2]
                val luma = luminance(argb)
                minLuma = minOf(minLuma, luma)
                maxLuma = maxOf(maxLuma, luma)
                visible += 1.0
                // Only saturated pixels that are not too dark vote on the hue, each weighted by
                // saturation times value. Hues are summed as unit vectors, so 350 and 10 average
                // near 0 rather than 180.
                if (saturation > 0.25f && value > 0.15f) {
                    val radians = Math.toRadians(hsv[0] * 360.0)
                    val w = saturation.toDouble() * value
                    hueX += cos(radians) * w
                    hueY += sin(radians) * w
                    weight += w
                }
            }
        }
        return PixelAnalysis(
            dominantTone = pickTone(iconKey, palette, choices, hueX, hueY, weight, visible),
            minLuma = minLuma,
            maxLuma = maxLuma,
        )
    }

    private fun pickTone(
        iconKey: String,
        palette: Palette,
        choices: Choices,
        hueX: Double,
        hueY: Double,
        weight: Double,
        visible: Double,
    ): Tone {
        // A pinned tone wins over analysis, and a name that is not in the palette falls back to
        // neutral.
        choices.toneOverrides[iconKey.lowercase()]?.let { pinned ->
            return palette.findTone(pinned) ?: palette.neutralTone
        }
        // mostly unsaturated logos get the neutral tone
        if (visible == 0.0 || weight / visible < 0.06) {
            return palette.neutralTone
        }
        // atan2 returns -180..180, and adding 360 then taking the remainder maps it to 0..360.
        val hue = (Math.toDegrees(atan2(hueY, hueX)) + 360.0) % 360.0
        return palette.tones.minByOrNull { hueDistance(hue, it.hue) } ?: palette.neutralTone
    }

    /**
     * Distance around the hue circle: 350 and 12 differ by 338 directly but by 22 through the
     * wrap.
     */
    private fun hueDistance(a: Double, b: Double): Double {
        val raw = abs(a - b)
        return minOf(raw, 360.0 - raw)
    }

    /**
     * Values below 0.5 run from shadow to mid, and values at or above 0.5 run from mid to
     * highlight.
     */
    private fun blendTones(lum: Double, shadow: Int, mid: Int, highlight: Int): Int = if (lum < 0.5) {
        lerpArgb(shadow, mid, lum * 2)
    } else {
        lerpArgb(mid, highlight, (lum - 0.5) * 2)
    }

    /**
     * Only the red, green and blue bytes are mixed, each rounded and clamped. The result's alpha
     * byte is zero, and callers set it.
     */
    private fun lerpArgb(from: Int, to: Int, t: Double): Int {
        var result = 0
        for (shift in intArrayOf(16, 8, 0)) {
            val a = (from shr shift) and 0xFF
            val b = (to shr shift) and 0xFF
            val channel = (a + (b - a) * t).roundToInt().coerceIn(0, 255)
            result = result or (channel shl shift)
        }
        return result
    }

    private fun luminance(argb: Int): Double {
        val r = (argb shr 16) and 0xFF
        val g = (argb shr 8) and 0xFF
        val b = argb and 0xFF
        // Rec. 709 weights on the stored channel values, scaled to 0..1.
        return (0.2126 * r + 0.7152 * g + 0.0722 * b) / 255.0
    }

    // vendor-colored logos and tone pins come from the logo palette properties
    private fun loadChoices(): Choices {
        val props = Properties()
        Thread.currentThread().contextClassLoader.getResourceAsStream(LOGO_PALETTE_RESOURCE).use { input ->
            PropertyFiles.load(props, input)
        }
        // Entries may be split by spaces, commas, newlines or tabs, and empty pieces are dropped.
        val vendorColored = props.getProperty("vendor-color", "")
            .split(' ', ',', '\n', '\t')
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
            .toSet()
        val toneOverrides = props.stringPropertyNames()
            .filter { it.startsWith("tone.") }
            .mapNotNull { key ->
                val iconKey = key.removePrefix("tone.").lowercase()
                val tone = props.getProperty(key).trim().lowercase()
                // Tone names are checked against the light palette only; the dark palette shown
                // uses the same names.
                if (lightPalette.findTone(tone) == null) {
                    logger.warn { "$LOGO_PALETTE_RESOURCE gives $iconKey the tone $tone, which is not a palette tone" }
                    null
                } else {
                    iconKey to tone
                }
            }
            .toMap()
        return Choices(vendorColored, toneOverrides)
    }

    private const val LOGO_PALETTE_RESOURCE: String = "icons/dbms/logo-palette.properties"
}
