/*
 * Hands out the single ChoiceValueSerializer; the private constructor blocks outside instances.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FieldValue
import kotlinx.serialization.KSerializer

public class ChoiceValueCompanion private constructor() {
    public fun serializer(): KSerializer<FieldValue.ChoiceValue> = ChoiceValueSerializer
}
