/*
 * Hands out the single FormChoiceSerializer; the private constructor blocks instances.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlinx.serialization.KSerializer

public class FormChoiceCompanion private constructor() {
    public fun serializer(): KSerializer<FormField.Choice> = FormChoiceSerializer
}
