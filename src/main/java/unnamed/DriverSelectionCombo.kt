/*
 * An editable, filterable combo tied to one URL parameter of the owning dialog. Opening its popup
 * pushes the current value into the dialog and, for parameters whose source is a dynamic list,
 * marks this parameter as pending. Closing the popup clears the pending mark only if it still
 * points to this parameter. Both reactions are skipped while the dialog is busy.
 */
package unnamed

import com.alravia.dbschema.dbms.Dbms

internal class DriverSelectionCombo(
    private val owner: DriverManagerDialog,
    private val driver: UrlParameter
) : FilterableComboBox() {
    init {
        setEditable(true)
        setMaxWidth(java.lang.Double.MAX_VALUE)
        // The width is unbounded only while the combo is editable; -1.0 is the JavaFX
        // computed-size value.
        editableProperty().addListener { invoc, oldVal: Boolean, newVal: Boolean ->
            setMaxWidth(if (newVal) java.lang.Double.MAX_VALUE else -1.0)
        }
        showingProperty().addListener { invoc, oldVal: Boolean, newVal: Boolean ->
            if (DriverManagerDialog.isBusy(owner)) {
                return@addListener
            }
            if (newVal) {
                if (Dbms.forDbId(owner.connection().dbId).getParamSource(driver) == ParamSource.DYNAMIC_LIST) {
                    DriverManagerDialog.setPendingDriver(owner, driver)
                }
                DriverManagerDialog.setParamValue(owner, driver, getValue())
            } else if (DriverManagerDialog.isDriverPending(owner) && DriverManagerDialog.pendingDriver(owner) == driver) {
                DriverManagerDialog.setPendingDriver(owner, null)
            }
        }
    }
}
