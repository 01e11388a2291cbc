package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlEditorSelection
import kotlinx.serialization.KSerializer

/** Companion of [SqlEditorSelection], handing out its serializer. */
class SqlEditorSelectionCompanion private constructor() {
    /**
     * Every call returns the same SqlEditorSelectionSerializer object.
     */
    fun serializer(): KSerializer<SqlEditorSelection> {
        return SqlEditorSelectionSerializer
    }
}
