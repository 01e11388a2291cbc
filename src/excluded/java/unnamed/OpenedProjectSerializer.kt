/*
 * Converts OpenedProject values to and from a kotlinx.serialization format as a structure of two
 * required strings, name at index 0 and path at index 1. Writing is delegated to
 * OpenedProject.writeSelf between the beginning and end of the structure. Reading collects both
 * strings with a presence bitmask and passes them to the OpenedProject constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.OpenedProject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object OpenedProjectSerializer : GeneratedSerializer<OpenedProject> {
    override val descriptor: SerialDescriptor

    init {
        // Both elements are added with false, so neither is optional; each FieldDoc attaches to
        // the element added just before it.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.OpenedProject", this, 2)
        serialDescriptor.addElement("name", false)
        serialDescriptor.pushAnnotation(FieldDoc("Project name read from the file, which can differ from the file name"))
        serialDescriptor.addElement("path", false)
        serialDescriptor.pushAnnotation(FieldDoc("Absolute path the project was opened from"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotationSeven())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: OpenedProject) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        OpenedProject.writeSelf(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OpenedProject {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // One bit per element that was read, passed on to the constructor
        var seenMask = 0
        var nameLocal: String? = null
        var pathLocal: String? = null
        // In sequential mode both elements are read in order, and the mask ends as 0x03. Otherwise
        // a missing element leaves its local null and its bit clear, so input holding only path
        // gives mask 0x02.
        if (compositeDecoder.decodeSequentially()) {
            nameLocal = compositeDecoder.decodeStringElement(descriptor, 0)
            seenMask = seenMask or 0x01
            pathLocal = compositeDecoder.decodeStringElement(descriptor, 1)
            seenMask = seenMask or 0x02
        } else {
            var continueLoop = true
            while (continueLoop) {
                val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
                // -1 ends the loop; any index other than 0 or 1 throws UnknownFieldException.
                when (elementIndex) {
                    -1 -> continueLoop = false
                    0 -> {
                        nameLocal = compositeDecoder.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 0x01
                    }
                    1 -> {
                        pathLocal = compositeDecoder.decodeStringElement(descriptor, 1)
                        seenMask = seenMask or 0x02
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        return OpenedProject(seenMask, nameLocal, pathLocal, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order follows the element indices, and neither element is nullable.
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer)
    }
}
