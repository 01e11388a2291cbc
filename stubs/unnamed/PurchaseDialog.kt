// Stand-in for the host application's class PurchaseDialog.
package unnamed

import javafx.scene.control.Alert
import javafx.stage.Window

/** Offers to buy [product]; buying is not available, and the dialog says so. */
class PurchaseDialog(private val owner: Window?, private val product: ProductType) {
    fun showDialog() {
        ChatDialogs.createAlert(Alert.AlertType.ERROR, LicensingRefused("Buying $product").message, "purchaseDialog", owner).showAndWait()
    }
}
