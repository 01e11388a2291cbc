/*
 * Serializes FormField as a structure of three elements: a required target read through
 * AddressSerializer, an optional nullable element string and a required value string. The init
 * block builds the descriptor once. It attaches a description to each element, a second annotation
 * to value and one annotation to the class. serialize and deserialize hand off to write and read.
 * write leaves the field layout to FormField.writeSelf, while read gathers the fields and a bit
 * mask of the ones it met, then passes both to the FormField constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.FormField
import kotlin.DeprecationLevel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object FormFieldSerializer2 : GeneratedSerializer<FormField> {
    override val descriptor: SerialDescriptor

    init {
        val serialDesc: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "com.alravia.dbschema.ai.mcp.puppet.tool.FormField",
            generatedSerializer = FormFieldSerializer2,
            elementsCount = 3
        )
        serialDesc.addElement("target", false)
        serialDesc.pushAnnotation(
            FormFieldDescription(
                "A node address, or a text-editor position as ui_type_text takes it"
            )
        )
        // The true flag makes element optional, so input may leave it out. read then keeps it null
        // and leaves bit 0x2 clear.
        serialDesc.addElement("element", true)
        serialDesc.pushAnnotation(
            FormFieldDescription(
                "Free text for the log; not used for lookup"
            )
        )
        serialDesc.addElement("value", false)
        serialDesc.pushAnnotation(
            FormFieldDescription(
                "Text for a text control, an item\'s display text for a combo or choice box, the display texts of the items to leave checked for a CheckComboBox, one per line (\"\" unchecks all), \"true\" or \"false\" for a check box, toggle or radio button. A selected radio button refuses \"false\": fill \"true\" into another button of its group"
            )
        )
        // This second pushAnnotation still attaches to value, the element added last, so value
        // carries two annotations.
        serialDesc.pushAnnotation(
            AiToolSecretAnnotation2()
        )
        serialDesc.pushClassAnnotation(
            AiToolModelAnnotationEleven()
        )
        this.descriptor = serialDesc
    }

    override fun serialize(encoder: Encoder, value: FormField) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): FormField {
        return read(decoder)
    }

    /**
     * The order matches element indices 0, 1 and 2. element uses the nullable string serializer,
     * so an explicit null also decodes.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            AddressSerializer,
            String.serializer().nullable,
            String.serializer()
        )
    }

    /**
     * writeSelf must run between beginStructure and endStructure, which open and close the one
     * structure holding all three elements.
     */
    fun write(encoder: Encoder, formfield: FormField) {
        val structEncoder: CompositeEncoder = encoder.beginStructure(
            descriptor = descriptor
        )
        FormField.writeSelf(
            formfield = formfield,
            output = structEncoder,
            serialDesc = descriptor
        )
        structEncoder.endStructure(
            descriptor = descriptor
        )
    }

    fun read(decoder: Decoder): FormField {
        var seenMask0: Int = 0
        var index: Int = 0
        var shouldContinue: Boolean = true
        var target: Address? = null
        var element: String? = null
        var value: String? = null
        val structDecoder: CompositeDecoder = decoder.beginStructure(
            descriptor = descriptor
        )
        // In sequential mode the decoder supplies every element in index order, so all three are
        // read without indices and the mask ends as 0x7.
        if (structDecoder.decodeSequentially()) {
            target = structDecoder.decodeSerializableElement(
                descriptor = descriptor,
                index = 0,
                deserializer = AddressSerializer,
                previousValue = target
            )
            seenMask0 = seenMask0 or 0x00000001
            // decodeNullableSerializableElement lets element arrive as null while its bit is still
            // set as seen.
            element = structDecoder.decodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                deserializer = String.serializer(),
                previousValue = element
            )
            seenMask0 = seenMask0 or 0x00000002
            value = structDecoder.decodeStringElement(
                descriptor = descriptor,
                index = 2
            )
            seenMask0 = seenMask0 or 0x00000004
        } else {
            // Indexed mode takes elements in whatever order the input has them. -1 ends the loop,
            // 0 to 2 decode the matching field, and any other index throws UnknownFieldException.
            while (shouldContinue) {
                index = structDecoder.decodeElementIndex(
                    descriptor = descriptor
                )
                // Each bit marks one element: 0x1 for target, 0x2 for element and 0x4 for value.
                // Input with target and value but no element ends with mask 0x5, and element stays
                // null.
                when (index) {
                    -1 -> {
                        shouldContinue = false
                    }
                    0 -> {
                        // A repeated key decodes again. previousValue is handed over, and the
                        // newer result replaces the stored field.
                        target = structDecoder.decodeSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = AddressSerializer,
                            previousValue = target
                        )
                        seenMask0 = seenMask0 or 0x00000001
                    }
                    1 -> {
                        element = structDecoder.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = String.serializer(),
                            previousValue = element
                        )
                        seenMask0 = seenMask0 or 0x00000002
                    }
                    2 -> {
                        value = structDecoder.decodeStringElement(
                            descriptor = descriptor,
                            index = 2
                        )
                        seenMask0 = seenMask0 or 0x00000004
                    }
                    else -> {
                        throw UnknownFieldException(
                            index = index
                        )
                    }
                }
            }
        }
        structDecoder.endStructure(
            descriptor = descriptor
        )
        // The seen-fields mask lets the constructor report missing required fields
        return FormField(seenMask0, target, element, value, null)
    }
}
