/*
 * Holder that cannot be built from outside; its serializer() hands back the single
 * SqlReadEditorResultSerializer object.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorResult

import kotlinx.serialization.KSerializer

public class SqlReadEditorResultCompanion private constructor() {
    public fun serializer(): KSerializer<SqlReadEditorResult> = SqlReadEditorResultSerializer
}
