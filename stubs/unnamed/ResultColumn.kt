// Stand-in for the host application's class ResultColumn, a column of a result.
package unnamed

import java.sql.JDBCType

/** A column of a result: its [name] and the SQL [type] of its values. */
class ResultColumn(val name: String, val type: JDBCType)
