package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlinx.serialization.KSerializer

/**
 * Constructor is private; serializer() always returns the single FormFieldTextSerializer object.
 */
public class FormFieldTextCompanion private constructor() {
    public fun serializer(): KSerializer<FormField.Text> = FormFieldTextSerializer
}
