package unnamed

import javafx.scene.control.Cell

/** A rendered cell that an address names, with the value that its row holds for it. */
class CellHit(val cell: Cell<Any?>, val value: Any?)
