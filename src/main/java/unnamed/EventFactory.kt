package unnamed

import javafx.event.EventType
import javafx.geometry.Point2D
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import javafx.scene.input.PickResult

/** Builds the mouse and key events that input fires at nodes, as the platform would deliver them. */
object EventFactory {

    /**
     * A mouse event at [scenePoint] (screen point [screenPoint]) for [button]; [buttonDown] says
     * whether the button is held while it happens. A secondary press is the popup trigger.
     */
    fun create(
        type: EventType<MouseEvent>,
        scenePoint: Point2D,
        screenPoint: Point2D,
        button: MouseButton,
        clickCount: Int,
        buttonDown: Boolean,
        stillSincePress: Boolean,
        modifiers: ModifierState,
        pickResult: PickResult,
    ): MouseEvent = MouseEvent(
        type, scenePoint.x, scenePoint.y, screenPoint.x, screenPoint.y, button, clickCount,
        modifiers.shift, modifiers.control, modifiers.alt, modifiers.meta,
        buttonDown && button == MouseButton.PRIMARY,
        buttonDown && button == MouseButton.MIDDLE,
        buttonDown && button == MouseButton.SECONDARY,
        false,
        button == MouseButton.SECONDARY && type == MouseEvent.MOUSE_PRESSED,
        stillSincePress,
        pickResult,
    )

    /** A key press or release of [code] with [modifiers] held. */
    fun keyEvent(type: EventType<KeyEvent>, code: KeyCode, modifiers: ModifierState): KeyEvent =
        KeyEvent(type, KeyEvent.CHAR_UNDEFINED, code.char, code, modifiers.shift, modifiers.control, modifiers.alt, modifiers.meta)

    /** The KEY_TYPED event that carries [character]. */
    fun keyEvent(character: String): KeyEvent =
        KeyEvent(KeyEvent.KEY_TYPED, character, "", KeyCode.UNDEFINED, false, false, false, false)
}
