/*
 * A settings pane whose controls are created and laid out once, at construction. loadConfiguration
 * then copies the connector's values into those controls, and saveConfiguration copies them back
 * and reports whether anything changed. The URL parameters are kept in a separate property: the
 * parameters dialog updates that property, and it reaches the connector only at save time. The
 * action methods open dialogs or the Java folder, and the driver class and the JDBC URL display
 * come from the two callbacks passed in. Call loadConfiguration before showing the pane, or the
 * controls stay at their initial values.
 */
package unnamed

import com.alravia.dbschema.schema.Connector

import java.io.File
import java.util.TimeZone

import javafx.scene.control.Label
import javafx.scene.layout.GridPane
import javafx.scene.layout.HBox

/**
 * A [GridPane] to configure the advanced settings of a [Connector]. This consists of:
 *  - an [SshConfigCombo] to set the [Connector.getSshConfiguration],
 *  - a button to open an [UrlParametersDialog] to edit the [Connector.getUrlParameters],
 *  - a button to show the JDBC URL,
 *  - a field for the [Connector.getConnectionProperties],
 *  - a [javafx.scene.control.CheckBox] and a [javafx.scene.control.ComboBox] to set the
 *    [Connector.getTimeZone],
 *  - the vendor, version and home folder of the running Java.
 *
 * Until [saveConfiguration] is called, the values in the [connector] are the old
 * values. After [saveConfiguration] is called, the values in the
 * [connector] are the values from the UI controls.
 */
class ConnectionConfigPane(
    private val connector: Connector,
    private val driverClassNameProvider: () -> String?,
    private val showJdbcUrlAction: () -> Unit,
) : GridPane() {

    /**
     * Controls are created from this builder by string id; the button ids match the names of the
     * action-handler methods below.
     */
    private val guiBuilder =
        ChatDialogs(ConnectionConfigPane::class, this)

    private val sshConfigCombo =
        NodeStyles.withId(SshConfigCombo(PlatformUtil.sshConfigurations()), "sshConfigurationCombo")

    private val urlParametersValueLabel: Label = Label()

    private val connectionPropertiesField = guiBuilder.textField("connectionPropertiesTextField")

    private val timeZoneCheckBox = guiBuilder.checkBox("timeZoneCheck", false)
    private val timeZoneComboBox = guiBuilder.comboBox("timeZoneCombo")


    /**
     * Holds the pending value between edits; it starts as the connector's value and is refreshed
     * from it by loadConfiguration.
     */
    var urlParameters: String? = connector.urlParameters
        private set


    init {
        urlParametersValueLabel.styleClass.add("text-gray")
        // The combo offers every time zone ID known to the running JVM.
        val availableIDs = TimeZone.getAvailableIDs()
        for (k in availableIDs) {
            timeZoneComboBox.items.add(k)
        }
        // The combo is disabled while the checkbox is clear, which matches saveConfiguration
        // storing no time zone in that case.
        timeZoneComboBox.disableProperty().bind(timeZoneCheckBox.selectedProperty().not())

        // Builds the grid from top to bottom: the SSH header and combo with its edit button, the
        // driver header, the URL parameters row with its two buttons, connection properties, the
        // time zone pair, and then the Java runtime details.
        GridLayouts.withColumns(GridLayouts.prepare(this), -2, -1, -2)
            .let {
                GridLayouts.add(it, Glyphs.sshGlyph().toNode(GlyphStyles.size(), GlyphStyles.color()), "0,0,r,c")
            }
            .let { GridLayouts.add(it, guiBuilder.separator("sshSeparator"), "1,0,2,0,f,c") }
            .let { GridLayouts.add(it, guiBuilder.label("sshConfigurationLabel"), "0,1,r,c") }
            .let {
                GridLayouts.add(it, NodeStyles.withChildren(NodeStyles.decorate(NodeStyles.withSpacing(HBox())),
                        sshConfigCombo, guiBuilder.button("editSshConfiguration")), "1,1,2,1,l,c")
            }
            .let {
                GridLayouts.add(it, Glyphs.driverGlyph().toNode(GlyphStyles.size(), GlyphStyles.color()), "0,2,r,c")
            }
            .let { GridLayouts.add(it, guiBuilder.separator("driverSeparator"), "1,2,2,2,f,c") }
            .let { GridLayouts.add(it, guiBuilder.label("urlParametersLabel"), "0,3,r,c") }
            .let {
                GridLayouts.add(it, NodeStyles.withChildren(NodeStyles.decorate(NodeStyles.withSpacing(HBox())),
                        urlParametersValueLabel,
                        guiBuilder.button("editUrlParameters"),
                        guiBuilder.button("showJdbcUrl")), "1,3,2,3,f,c")
            }
            .let { GridLayouts.add(it, guiBuilder.label("connectionProperties"), "0,4,r,c") }
            .let { GridLayouts.add(it, connectionPropertiesField, "1,4,2,4,f,c") }
            .let { GridLayouts.add(it, timeZoneCheckBox, "0,5,r,c") }
            .let { GridLayouts.add(it, timeZoneComboBox, "1,5,l,c") }
            .let { GridLayouts.add(it, guiBuilder.label("javaLabel"), "0,6,r,c") }
            .let {
                // Mnemonic parsing is turned off so that underscores in the vendor, version or
                // path text show literally.
                GridLayouts.add(it, NodeStyles.withChildren(NodeStyles.decorate(NodeStyles.withSpacing(HBox())),
                        guiBuilder.label("javaVersion",
                                System.getProperty("java.vendor"),
                                System.getProperty("java.version"),
                                System.getProperty("java.home"))
                                .also { label -> label.isMnemonicParsing = false },
                        guiBuilder.button("openJavaFolder")), "1,6,2,6,l,c")
            }
    }


    @ActionHandler
    fun editSshConfiguration() {
        // When the dialog returns a configuration, the combo selects it; otherwise the combo is
        // reloaded.
        SshConfigurationDialog(
            scene.window, PlatformUtil.sshConfigurations(),
            SshConfigurationByName, sshConfigCombo.selectedName()
        ).showDialog().orElse(null)?.let { sshConfigCombo.select(it) }
    ?: run { sshConfigCombo.reload() }
    }


    @ActionHandler
    fun editUrlParameters() {
        // The provider's driver class is preferred, and the connector's stored class is used only
        // when the provider returns null.
        val dialog = UrlParametersDialog(scene.window,
                connector.dbId, driverClassNameProvider() ?: connector.driverJarClassName,
                urlParameters
        )
        // Only an OK result replaces the pending parameters and the label; the connector itself is
        // untouched until saveConfiguration.
        if (dialog.showDialogIsResultOkDone()) {
            urlParameters = dialog.parameters()
            updateUrlParametersLabel()
        }
    }

    @ActionHandler
    fun showJdbcUrl() = showJdbcUrlAction()


    @ActionHandler
    fun openJavaFolder() {
        FileOpener.open(File(System.getProperty("java.home")))
    }


    private fun updateUrlParametersLabel() {
        // With null parameters the label shows empty text.
        val k = urlParameters ?: ""
        urlParametersValueLabel.text = k
    }


    /**
     * Copy the [connector]'s current values into this
     * [ConnectionConfigPane].
     */
    fun loadConfiguration() {
        sshConfigCombo.select(connector.sshConfiguration)
        connectionPropertiesField.text = connector.connectionProperties

        urlParameters = connector.urlParameters
        updateUrlParametersLabel()


        val timeZone = connector.timeZone
        // A stored zone is applied only if some available ID equals it, ignoring case; the combo
        // then gets the stored string as it is, not the matching item, and the checkbox is
        // selected.
        if (!timeZone.isNullOrBlank()) {
            val timeZoneComboBoxItems = timeZoneComboBox.items
            if (timeZoneComboBoxItems.any { it.equals(timeZone, ignoreCase = true) }) {
                timeZoneComboBox.value = timeZone
                timeZoneCheckBox.isSelected = true
            }
        } else if (TimeZone.getDefault() != null) {
            timeZoneComboBox.value = TimeZone.getDefault().id
        }

        guiBuilder.refresh()
    }

    /**
     * Copy the values from the UI controls in this [ConnectionConfigPane]
     * into the current [connector].
     *
     * @return true if any changes were made, false otherwise
     */
    fun saveConfiguration(): Boolean {
        // The comparison has to happen before the assignment on the next line, because after it
        // the two values are always equal.
        val notInSync = connector.sshConfiguration != sshConfigCombo.selectedName()
        connector.sshConfiguration = sshConfigCombo.selectedName()
        // Each setter sits on the left of its ||, so all three setters always run; the result ORs
        // their returned flags with the SSH change. For example, if only the connection properties
        // changed, the result is true.
        return (connector.setTimeZone(if (timeZoneCheckBox.isSelected) timeZoneComboBox.value else null) || notInSync).let { notInSync ->
            connector.setConnectionProperties(
                connectionPropertiesField.text
            ) || notInSync }.let { notInSync -> connector.setUrlParameters(
                    urlParameters) || notInSync }
    }

    /**
     * True whenever the combo has any SSH configuration selected.
     */
    val isSsh: Boolean get() = sshConfigCombo.selectedName() != null
}
