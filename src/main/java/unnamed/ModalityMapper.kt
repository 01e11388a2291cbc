/*
 * Maps each JavaFX Modality constant to the wire's WindowModality constant of the same name.
 */
@file:JvmName("ModalityMapper")

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowModality

import javafx.stage.Modality

/**
 * Maps FX's [Modality] onto the wire's [WindowModality].
 */
fun toWindowModality(modality: Modality): WindowModality = when (modality) {
    // Without an else branch, a new Modality constant makes this when fail to compile.
    Modality.NONE -> WindowModality.NONE
    Modality.WINDOW_MODAL -> WindowModality.WINDOW_MODAL
    Modality.APPLICATION_MODAL -> WindowModality.APPLICATION_MODAL
}
