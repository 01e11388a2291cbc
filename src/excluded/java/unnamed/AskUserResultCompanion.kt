package unnamed

import kotlinx.serialization.KSerializer
import com.alravia.dbschema.ai.client.tool.AskUserResult

/** The serializer of [AskUserResult]. */
public fun AskUserResult.Companion.serializer(): KSerializer<AskUserResult> = AskUserResultSerializer
