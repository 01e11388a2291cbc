/*
 * Shows a one-button bubble offering the quick tour once the user has gone five seconds without
 * pressing, dragging, releasing, scrolling or typing in the host. Each such input restarts a pause
 * timer through one shared event filter. When the timer runs out, the offer is shown, postponed
 * while the window lacks focus, or given up. Showing it and giving it up both remove the filters,
 * so the check does not run again. Each successful showing raises a stored counter, and once that
 * counter reaches MAX_OFFERS the offer is no longer made.
 */
package unnamed

import com.alravia.dbschema.tips.tips.QuickTour
import javafx.animation.PauseTransition
import javafx.event.EventHandler
import javafx.geometry.BoundingBox
import javafx.geometry.Bounds
import javafx.scene.input.InputEvent
import javafx.scene.input.KeyEvent
import javafx.scene.input.MouseEvent
import javafx.scene.input.ScrollEvent
import javafx.util.Duration
import org.apache.logging.log4j.LogManager

class QuickTourOffer private constructor(
    private val host: OfferHost,
) {

    /**
     * Clicking the bubble's button goes through takeOffer, which dismisses the bubble and starts
     * the tour.
     */
    private val offerButton = host.actions().createButton("quickTourOfferTake") { takeOffer() }
    private val bubble = BubblePopup(
        host.actions(),
        "bubbleQuickTourOffer",
        buttons = listOf(offerButton),
        onHidden = { logger.info { "Quick tour prompt: dismissed" } },
    )
    private val pauseTimer = PauseTransition(offerDelay)
    /**
     * Filters receive events before the host's children do, so input anywhere in the host restarts
     * the countdown from zero; the timer therefore measures idle time.
     */
    private val eventFilter = EventHandler<InputEvent> {
        pauseTimer.playFromStart()
    }

    private fun installFilters() {
        // The finish handler is set before the first start, so the very first idle period is
        // already checked.
        pauseTimer.setOnFinished { checkShowOffer() }
        host.addEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter)
        host.addEventFilter(MouseEvent.MOUSE_DRAGGED, eventFilter)
        host.addEventFilter(MouseEvent.MOUSE_RELEASED, eventFilter)
        host.addEventFilter(ScrollEvent.ANY, eventFilter)
        host.addEventFilter(KeyEvent.KEY_PRESSED, eventFilter)
        pauseTimer.playFromStart()
    }

    private fun checkShowOffer() {
        val window = host.window
        // A missing or hidden window, a policy refusal or a used-up counter ends the offer for
        // this instance: the filters are removed and the timer is not restarted.
        if (window == null || window.isShowing.not() || OfferPolicy.isAllowed().not() || isSuppressed()) {
            removeFilters()
            return
        }
        // An unfocused window only postpones the offer: the timer runs another full period with
        // the filters still in place.
        if (window.isFocused.not()) {
            pauseTimer.playFromStart()
            return
        }
        removeFilters()
        showOffer()
    }

    /** The offer stops once it was shown [MAX_OFFERS] times. */
    private fun isSuppressed(): Boolean = AppSettings.getInt("quickTourOffer", 0) >= MAX_OFFERS

    private fun removeFilters() {
        host.removeEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter)
        host.removeEventFilter(MouseEvent.MOUSE_DRAGGED, eventFilter)
        host.removeEventFilter(MouseEvent.MOUSE_RELEASED, eventFilter)
        host.removeEventFilter(ScrollEvent.ANY, eventFilter)
        host.removeEventFilter(KeyEvent.KEY_PRESSED, eventFilter)
    }

    private fun showOffer() {
        // If the bubble could not be shown, nothing is counted; the filters are already gone, so
        // this instance makes no further attempt.
        val shown = bubble.tryShow(host, ::anchorBounds)
        if (shown.not()) {
            return
        }
        // Example: a stored value of 2 becomes 3, which equals MAX_OFFERS, so later checks through
        // isSuppressed refuse the offer.
        AppSettings.put("quickTourOffer", AppSettings.getInt("quickTourOffer", 0) + 1)
        logger.info { "Quick tour prompt: offered" }
    }

    /**
     * Points the bubble at the helpMenu node in scene coordinates, or at a zero-size point at the
     * host's top centre when lookup finds no such node.
     */
    private fun anchorBounds(): Bounds {
        val node = host.lookup("#helpMenu")
        if (node != null) {
            return node.localToScene(node.boundsInLocal)
        }
        return BoundingBox(host.width / 2.0, 0.0, 0.0, 0.0)
    }

    private fun takeOffer() {
        logger.info { "Quick tour prompt: taken" }
        bubble.dismiss()
        QuickTourPrompt(host, QuickTour(PromptKind.QuickTour, true))
    }

    companion object {
        private val logger = AppLog(LogManager.getLogger(loggerTarget(QuickTourOffer.Companion::class.java)))

        private val offerDelay = Duration.seconds(5.0)

        private const val MAX_OFFERS = 3

        /** Offers the quick tour on [host] once its user has been idle for a while. */
        fun install(host: OfferHost): QuickTourOffer = QuickTourOffer(host).also { it.installFilters() }
    }
}
