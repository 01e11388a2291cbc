package unnamed

import javafx.scene.control.Cell

/** A cell of a list or table, with the value it shows. */
public class CellTarget2(
    val cell: Cell<*>,
    private val value: Any?,
) : ResolvedKind
