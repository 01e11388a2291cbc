// Stand-in for the host application's class BundleText.
package unnamed

import java.util.ResourceBundle

object BundleText {
    fun appTitle(): String = ResourceBundle.getBundle("ui").getString("appTitle.text")
}
