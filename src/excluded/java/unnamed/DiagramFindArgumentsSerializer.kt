/*
 * Serializes DiagramFindArguments as a structure with one required element, target, written and
 * read through AddressSerializer. The init block builds the descriptor once and attaches a
 * description to the element and an annotation to the class. serialize and deserialize hand off to
 * write and read. write leaves the field layout to DiagramFindArguments.writeSelf, while read
 * collects the field and a bit mask of what it saw and passes both to the DiagramFindArguments
 * constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramFindArguments
import kotlin.DeprecationLevel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object DiagramFindArgumentsSerializer : GeneratedSerializer<DiagramFindArguments> {
    override val descriptor: SerialDescriptor

    init {
        val serialDesc: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            serialName = "com.alravia.dbschema.ai.mcp.puppet.tool.DiagramFindArguments",
            generatedSerializer = DiagramFindArgumentsSerializer,
            elementsCount = 1
        )
        // The false flag marks target as required. pushAnnotation attaches to the element added
        // last, so each description must follow its own addElement call.
        serialDesc.addElement("target", false)
        serialDesc.pushAnnotation(
            DiagramFindDescription(
                "A diagram-form address; other forms are refused"
            )
        )
        // pushClassAnnotation attaches to the descriptor as a whole, not to target.
        serialDesc.pushClassAnnotation(
            AiToolModelAnnotationThirteen()
        )
        this.descriptor = serialDesc
    }

    override fun serialize(encoder: Encoder, value: DiagramFindArguments) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): DiagramFindArguments {
        return read(decoder)
    }

    /**
     * Entries follow element index order, so AddressSerializer at position 0 serves target.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            AddressSerializer
        )
    }

    /**
     * writeSelf must run between beginStructure and endStructure, which open and close the one
     * structure that every element belongs to.
     */
    fun write(encoder: Encoder, diagramfindarguments: DiagramFindArguments) {
        val structEncoder: CompositeEncoder = encoder.beginStructure(
            descriptor = descriptor
        )
        DiagramFindArguments.writeSelf(
            diagramfindarguments = diagramfindarguments,
            output = structEncoder,
            serialDesc = descriptor
        )
        structEncoder.endStructure(
            descriptor = descriptor
        )
    }

    fun read(decoder: Decoder): DiagramFindArguments {
        var seenMask0: Int = 0
        var index: Int = 0
        var shouldContinue: Boolean = true
        var target: Address? = null
        val structDecoder: CompositeDecoder = decoder.beginStructure(
            descriptor = descriptor
        )
        // When the decoder reports sequential mode, it supplies elements in order and complete, so
        // target is read straight at index 0 without asking for indices.
        if (structDecoder.decodeSequentially()) {
            target = structDecoder.decodeSerializableElement(
                descriptor = descriptor,
                index = 0,
                deserializer = AddressSerializer,
                previousValue = target
            )
            // Bit 0x1 records that target was read, so the mask ends as 1 when target is present
            // and 0 when the input lacked it.
            seenMask0 = seenMask0 or 0x00000001
        } else {
            // In indexed mode, -1 ends the loop, 0 decodes target and any other index throws
            // UnknownFieldException. A repeated target key decodes again and overwrites the
            // earlier value.
            while (shouldContinue) {
                index = structDecoder.decodeElementIndex(
                    descriptor = descriptor
                )
                when (index) {
                    -1 -> {
                        shouldContinue = false
                    }
                    0 -> {
                        target = structDecoder.decodeSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = AddressSerializer,
                            previousValue = target
                        )
                        seenMask0 = seenMask0 or 0x00000001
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
        return DiagramFindArguments(seenMask0, target, null)
    }
}
