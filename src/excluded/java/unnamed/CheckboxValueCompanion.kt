/*
 * Hands out the single CheckboxValueSerializer; the private constructor blocks outside instances.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FieldValue
import kotlinx.serialization.KSerializer

public class CheckboxValueCompanion private constructor() {
    public fun serializer(): KSerializer<FieldValue.CheckboxValue> = CheckboxValueSerializer
}
