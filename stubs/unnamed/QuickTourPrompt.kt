// Stand-in for the host application's class QuickTourPrompt.
package unnamed

import com.alravia.dbschema.tips.tips.QuickTour
import javafx.scene.Scene
import javafx.scene.control.Label
import javafx.stage.Stage

/** Shows [tour] over [host]: the window as it looks now, with a callout on its menu bar. */
class QuickTourPrompt(host: OfferHost, tour: QuickTour) {
    init {
        val image = host.root.snapshot(null, null)
        val callout = Label(host.actions().text("quickTourStep.text")).apply {
            isWrapText = true
            styleClass.add("tour-callout")
        }
        Stage().apply {
            initOwner(host.window)
            title = host.actions().text("quickTour.text")
            scene = Scene(TourCalloutPane(image, 1, listOf(CalloutItem(callout, CalloutAnchor(5.0, 2.0)))))
            show()
        }
    }
}
