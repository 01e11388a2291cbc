/*
 * Converts UiAnswerFileChooserVideoArguments to and from any kotlinx.serialization format. The
 * init block builds a descriptor of five optional elements: paths, cancel, caption, captionMs and
 * returnOpenedWindowTree. Each element is followed by the description annotation pushed onto it,
 * and a class annotation comes last. deserialize reads elements into locals, records each one it
 * sees in a bit mask and hands the mask to the class's constructor, while serialize leaves field
 * writing to the class's writeSelf. Element indices tie the descriptor, the decode branches, the
 * companion's serializers array and childSerializers together, so all of them must keep the same
 * order.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserVideoArguments
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * DeprecationLevel.HIDDEN makes this object unreachable by name from Kotlin source.
 */
@Deprecated("This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object UiAnswerFileChooserVideoArgumentsSerializer : kotlinx.serialization.internal.GeneratedSerializer<UiAnswerFileChooserVideoArguments> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserVideoArguments", this, 5)
        // pushAnnotation attaches to the element added just before it, so each addElement must
        // come before its own description.
        serialDescriptor.addElement("paths", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation2("Absolute paths on the instance's machine: one for an OPEN, SAVE or DIRECTORY chooser, one or more for OPEN_MULTIPLE. Each path must exist, except a SAVE path, whose directory must. Given instead of cancel"))
        serialDescriptor.addElement("cancel", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation2("true cancels the chooser; given instead of paths"))
        serialDescriptor.addElement("caption", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation2("While a video session records, the words of the caption bar that shows in place of the chooser, which shows on no screen, before the answer goes in. When left out: \"Choosing < file name>…\" naming the first path, \"and N more files\" where there are more, and \"Cancelling the file dialog…\" for cancel. Checked and otherwise ignored outside a session"))
        serialDescriptor.addElement("captionMs", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation2("While a video session records, how long the caption shows once faded in, in milliseconds of clip time; the answer goes in as it starts to fade out. Checked and otherwise ignored outside a session"))
        serialDescriptor.addElement("returnOpenedWindowTree", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation2("false leaves openedWindowTree out; windows is answered either way"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotation6())
        descriptor = serialDescriptor
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): UiAnswerFileChooserVideoArguments {
        // Bit n is set once element n is read, and the starting values below reach the constructor
        // only where their bit is clear. For input holding only cancel, only index 1 is read, so
        // bitMask0 ends as 0b10, which is 2.
        var bitMask0 = 0b0
        var local0: List<String>? = null
        var local1: Boolean = false
        var local2: String? = null
        var local3: Long = 0L
        var local4: Boolean = false
        val inputComposite: kotlinx.serialization.encoding.CompositeDecoder = decoder.beginStructure(descriptor)
        // Entry 0 supplies the serializer for the paths list, read through value; the other
        // elements use serializers named directly.
        val cachedSerializers = UiAnswerFileChooserVideoArguments.serializers
        // When the format promises every element in descriptor order, all five are read straight
        // through with no index lookup.
        if (inputComposite.decodeSequentially()) {
            // The current local is passed as the previous value, which the decoder may merge with
            // or replace.
            local0 = inputComposite.decodeNullableSerializableElement(descriptor, 0, cachedSerializers[0].value, local0) as List<String>?
            bitMask0 = bitMask0 or 0b1
            local1 = inputComposite.decodeBooleanElement(descriptor, 1)
            bitMask0 = bitMask0 or 0b10
            local2 = inputComposite.decodeNullableSerializableElement(descriptor, 2, kotlinx.serialization.internal.StringSerializer, local2) as String?
            bitMask0 = bitMask0 or 0b100
            local3 = inputComposite.decodeLongElement(descriptor, 3)
            bitMask0 = bitMask0 or 0b1000
            local4 = inputComposite.decodeBooleanElement(descriptor, 4)
            bitMask0 = bitMask0 or 0b10000
        } else {
            var loopCondition = true
            // Otherwise elements arrive in any order and in any subset until DECODE_DONE, and an
            // index outside 0 to 4 throws UnknownFieldException.
            while (loopCondition) {
                when (val index = inputComposite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> loopCondition = false
                    0 -> {
                        local0 = inputComposite.decodeNullableSerializableElement(descriptor, 0, cachedSerializers[0].value, local0) as List<String>?
                        bitMask0 = bitMask0 or 0b1
                    }
                    1 -> {
                        local1 = inputComposite.decodeBooleanElement(descriptor, 1)
                        bitMask0 = bitMask0 or 0b10
                    }
                    2 -> {
                        local2 = inputComposite.decodeNullableSerializableElement(descriptor, 2, kotlinx.serialization.internal.StringSerializer, local2) as String?
                        bitMask0 = bitMask0 or 0b100
                    }
                    3 -> {
                        local3 = inputComposite.decodeLongElement(descriptor, 3)
                        bitMask0 = bitMask0 or 0b1000
                    }
                    4 -> {
                        local4 = inputComposite.decodeBooleanElement(descriptor, 4)
                        bitMask0 = bitMask0 or 0b10000
                    }
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        // endStructure must follow the last element read, in both branches, before the result is
        // built.
        inputComposite.endStructure(descriptor)
        return UiAnswerFileChooserVideoArguments(bitMask0, local0, local1, local2, local3, local4, null)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: UiAnswerFileChooserVideoArguments) {
        val compositeOutput = encoder.beginStructure(descriptor)
        // writeSelf writes the fields between beginStructure and endStructure, which must bracket
        // it.
        UiAnswerFileChooserVideoArguments.writeSelf(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
        val cachedSerializers = UiAnswerFileChooserVideoArguments.serializers
        // The order matches the element indices: the paths list and caption are wrapped as
        // nullable, while cancel, captionMs and returnOpenedWindowTree use plain primitive
        // serializers.
        return arrayOf(cachedSerializers[0].value.nullable, kotlinx.serialization.internal.BooleanSerializer, kotlinx.serialization.internal.StringSerializer.nullable, kotlinx.serialization.internal.LongSerializer, kotlinx.serialization.internal.BooleanSerializer)
    }
}
