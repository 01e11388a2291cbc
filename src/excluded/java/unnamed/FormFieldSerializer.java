/*
 * Builds the kotlinx polymorphic serializer for the FormField sealed hierarchy. It registers the
 * checkbox, choice and text subclasses and writes their type under a "kind" property.
 */
package unnamed;

import com.alravia.dbschema.ai.client.tool.FormField;
import com.alravia.dbschema.ai.client.tool.FormField$Checkbox;
import com.alravia.dbschema.ai.client.tool.FormField$Choice;
import com.alravia.dbschema.ai.client.tool.FormField$Text;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

public final class FormFieldSerializer {

    public static final FormFieldSerializer INSTANCE = new FormFieldSerializer();

    private FormFieldSerializer() {
    }

    public final KSerializer serializer() {
        // Each KClass entry is paired with the serializer at the same index
        // (FormCheckboxSerializer, FormChoiceSerializer, FormFieldTextSerializer), so reordering
        // one array without the other would mismatch types.
        return new SealedClassSerializer("com.alravia.dbschema.ai.client.tool.FormField", Reflection.getOrCreateKotlinClass(FormField.class), new KClass[]{Reflection.getOrCreateKotlinClass(FormField$Checkbox.class), Reflection.getOrCreateKotlinClass(FormField$Choice.class), Reflection.getOrCreateKotlinClass(FormField$Text.class)}, new KSerializer[]{FormCheckboxSerializer.INSTANCE, FormChoiceSerializer.INSTANCE, FormFieldTextSerializer.INSTANCE}, new Annotation[]{new AiToolModelAnnotation(), new JsonDiscriminatorAnnotation("kind")});
    }
}
