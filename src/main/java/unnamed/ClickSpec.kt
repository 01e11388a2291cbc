package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import com.alravia.dbschema.ai.mcp.puppet.tool.ClickButton
import javafx.geometry.Point2D

/** A checked click: the button, how many clicks, the modifiers held, and the point in the target's own coordinates (null: its click point). */
internal class ClickSpec(
    val button: ClickButton,
    val clickCount: Int,
    val modifiers: Set<Modifier>,
    val point: Point2D?,
)
