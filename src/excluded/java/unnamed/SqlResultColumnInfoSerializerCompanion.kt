/*
 * Hands out the shared SqlResultColumnInfoSerializer object through serializer(), and its
 * constructor is private.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlResultColumnInfo
import kotlinx.serialization.KSerializer

class SqlResultColumnInfoSerializerCompanion private constructor() {
    fun serializer(): KSerializer<SqlResultColumnInfo> = SqlResultColumnInfoSerializer
}
