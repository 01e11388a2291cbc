/*
 * Converts BlockedOnInfo values to and from kotlinx.serialization formats as a structure of three
 * optional elements: window, entry and chooser. The descriptor names these elements and attaches a
 * description to each. Writing opens a structure and lets BlockedOnInfo.writeSelf emit the fields.
 * Reading collects each element into a local variable, either in order or by index, and then
 * builds the value from all three.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.window.BlockedOnInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo

import kotlin.DeprecationLevel

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.WARNING)
object BlockedOnInfoSerializer : kotlinx.serialization.internal.GeneratedSerializer<BlockedOnInfo> {
    /**
     * There are three elements at indices 0, 1 and 2, and readInfo and childSerializers must use
     * the same positions; the true argument marks each as optional, so input may omit any of them.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
        "com.alravia.dbschema.ai.mcp.puppet.window.BlockedOnInfo",
        this,
        3
    ).apply {
        addElement("window", true)
        // Each pushAnnotation attaches to the element added just before it, so this order pairs
        // each description with window, entry and chooser in turn.
        pushAnnotation(DescriptionAnnotation2("The window the call waits under, by its id, or its title in quotes where it has none; the action finishes when it closes. Absent if chooser is set"))
        addElement("entry", true)
        pushAnnotation(DescriptionAnnotation2("That window in full, where windows.opened does not list it; absent otherwise"))
        addElement("chooser", true)
        pushAnnotation(DescriptionAnnotation2("The file or directory chooser the call waits on, which shows no window; answer it with ui_answer_file_chooser. Absent if window is set"))
        // This annotation belongs to the whole class, not to any single element.
        pushClassAnnotation(BlockedOnInfoAnnotation())
    }

    /**
     * Writes information about [value] to the encoder.
     */
    fun writeInfo(encoder: kotlinx.serialization.encoding.Encoder, value: BlockedOnInfo) {
        val desc = descriptor
        // The structure opened here must be closed by endStructure only after writeSelf has
        // written every field into the same output.
        val output = encoder.beginStructure(desc)
        BlockedOnInfo.writeSelf(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Reads information about [BlockedOnInfo] from the decoder.
     */
    fun readInfo(decoder: kotlinx.serialization.encoding.Decoder): BlockedOnInfo {
        val desc = descriptor
        // Each local starts as null, so an element missing from the input reaches the constructor
        // as null.
        var local0: String? = null
        var local1: WindowInfo? = null
        var local2: ChooserInfo? = null
        val composite = decoder.beginStructure(desc)
        // In sequential mode the format supplies every element in index order, so all three are
        // read straight through without asking for indices.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeNullableSerializableElement(
                desc,
                0,
                String.serializer(),
                local0
            )
            local1 = composite.decodeNullableSerializableElement(
                desc,
                1,
                WindowInfoSerializer,
                local1
            )
            local2 = composite.decodeNullableSerializableElement(
                desc,
                2,
                ChooserInfoSerializer,
                local2
            )
        } else {
            var notEnd = true
            while (notEnd) {
                // Otherwise elements may arrive in any order. Each index fills its own slot, and
                // the earlier value is passed in if an index repeats. Any index outside 0 to 2
                // throws UnknownFieldException.
                when (val index = composite.decodeElementIndex(desc)) {
                    // DECODE_DONE means no elements remain and ends the loop.
                    kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> notEnd = false
                    0 -> local0 = composite.decodeNullableSerializableElement(
                        desc,
                        0,
                        String.serializer(),
                        local0
                    )
                    1 -> local1 = composite.decodeNullableSerializableElement(
                        desc,
                        1,
                        WindowInfoSerializer,
                        local1
                    )
                    2 -> local2 = composite.decodeNullableSerializableElement(
                        desc,
                        2,
                        ChooserInfoSerializer,
                        local2
                    )
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        // The structure is closed before the value is built; any of the three arguments may still
        // be null here.
        composite.endStructure(desc)
        return BlockedOnInfo(local0, local1, local2)
    }

    /**
     * Both KSerializer entry points delegate to the public writeInfo and readInfo methods.
     */
    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: BlockedOnInfo) = writeInfo(encoder, value)

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): BlockedOnInfo = readInfo(decoder)

    /**
     * The order must follow element indices 0, 1 and 2, and each entry is wrapped as nullable
     * because any element may be null.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        WindowInfoSerializer.nullable,
        ChooserInfoSerializer.nullable,
    )

}
