package unnamed

import javafx.geometry.Bounds

/**
 * One element found by CSS selector.
 */
data class WebElementMatch(val tag: String, val text: String, val screenBounds: Bounds)
