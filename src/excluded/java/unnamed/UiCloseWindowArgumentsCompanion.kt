/*
 * Exposes UiCloseWindowArgumentsSerializer as the companion's serializer() for
 * UiCloseWindowArguments.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowArguments

import kotlinx.serialization.KSerializer

fun UiCloseWindowArguments.Companion.serializer(): KSerializer<UiCloseWindowArguments> = UiCloseWindowArgumentsSerializer
