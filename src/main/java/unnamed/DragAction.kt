package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.DragKind

import javafx.scene.input.TransferMode

/** A drag step of the given kind and its transfer mode, if any. */
class DragAction(val kind: DragKind, val mode: TransferMode?)
