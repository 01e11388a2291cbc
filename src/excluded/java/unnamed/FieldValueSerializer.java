/*
 * Builds the kotlinx polymorphic serializer for the FieldValue sealed hierarchy. It pairs the
 * checkbox, choice and text subclasses with their own serializer singletons and tags the JSON with
 * a "kind" discriminator.
 */
package unnamed;

import com.alravia.dbschema.ai.client.tool.FieldValue;
import com.alravia.dbschema.ai.client.tool.FieldValue$CheckboxValue;
import com.alravia.dbschema.ai.client.tool.FieldValue$ChoiceValue;
import com.alravia.dbschema.ai.client.tool.FieldValue$TextValue;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

public final class FieldValueSerializer {

    public static final FieldValueSerializer INSTANCE = new FieldValueSerializer();

    private FieldValueSerializer() {
    }

    public final KSerializer serializer() {
        // The subclass array and the serializer array are matched by position, so both must list
        // checkbox, choice and text in the same order. The annotation array marks the hierarchy
        // with AiToolModel and names the JSON discriminator field "kind".
        return new SealedClassSerializer("com.alravia.dbschema.ai.client.tool.FieldValue", Reflection.getOrCreateKotlinClass(FieldValue.class), new KClass[]{Reflection.getOrCreateKotlinClass(FieldValue$CheckboxValue.class), Reflection.getOrCreateKotlinClass(FieldValue$ChoiceValue.class), Reflection.getOrCreateKotlinClass(FieldValue$TextValue.class)}, new KSerializer[]{CheckboxValueSerializer.INSTANCE, ChoiceValueSerializer.INSTANCE, TextValueSerializer.INSTANCE}, new Annotation[]{new AiToolModelAnnotation(), new JsonDiscriminatorAnnotation("kind")});
    }
}
