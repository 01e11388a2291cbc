package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlinx.serialization.KSerializer

/**
 * Constructor is private; serializer() always returns the serializer registered for FormField.Text.
 */
public class FormFieldTextCompanion private constructor() {
    public fun serializer(): KSerializer<FormField.Text> = kotlinx.serialization.serializer<FormField.Text>()
}
