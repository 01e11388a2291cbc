/*
 * The binding depends only on dirty, so it recomputes when dirty flips; the title text itself is
 * fixed.
 */
package unnamed

import javafx.beans.binding.Bindings
import javafx.beans.value.ObservableBooleanValue
import javafx.beans.value.ObservableValue

object TitleBinding {
    /** [title], marked with a leading star while [dirty] holds. */
    fun create(dirty: ObservableBooleanValue, title: String): ObservableValue<String> =
        Bindings.createStringBinding({ if (dirty.get()) "*$title" else title }, dirty)
}
