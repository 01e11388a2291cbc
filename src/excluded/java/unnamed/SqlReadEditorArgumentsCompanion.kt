/*
 * Holder that cannot be built from outside; its serializer() hands back the single
 * SqlReadEditorArgumentsSerializer object.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorArguments

import kotlinx.serialization.KSerializer

public class SqlReadEditorArgumentsCompanion private constructor() {
    public fun serializer(): KSerializer<SqlReadEditorArguments> = SqlReadEditorArgumentsSerializer
}
