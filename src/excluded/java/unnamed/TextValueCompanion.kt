/*
 * Hands out the single TextValueSerializer; the private constructor blocks outside instances.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FieldValue
import kotlinx.serialization.KSerializer

public class TextValueCompanion private constructor() {
    public fun serializer(): KSerializer<FieldValue.TextValue> = TextValueSerializer
}
