/*
 * A tool named divide whose answer is left / right, taken straight from Kotlin's division
 * operator.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.DivideArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.DivideResult

/** Divides two whole numbers: a tool that needs no window. */
object DivideTool : Tool2<DivideArguments, DivideResult> {
    override val name = "divide"

    override val description = "Divides left by right and answers the whole-number quotient"

    /**
     * right is not checked before the division.
     */
    override fun respond(arguments: DivideArguments) = DivideResult(arguments.left / arguments.right)
}
