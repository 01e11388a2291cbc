/*
 * Hands out the single FormCheckboxSerializer; the private constructor blocks outside instances.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlinx.serialization.KSerializer

public class FormCheckboxCompanion private constructor() {
    public fun serializer(): KSerializer<FormField.Checkbox> = FormCheckboxSerializer
}
