/*
 * Records which of shift, control, alt and meta an input event holds, either built from a Modifier
 * set or as the one shared state with nothing held.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier

/** The modifier keys an input event reports held down. */
data class ModifierState(val shift: Boolean, val control: Boolean, val alt: Boolean, val meta: Boolean) {
    companion object {
        /**
         * none() answers this single instance; as a data class, it still equals any other
         * all-false state.
         */
        private val NONE = ModifierState(shift = false, control = false, alt = false, meta = false)

        /** The keys of [modifiers] held down. */
        fun of(modifiers: Set<Modifier>): ModifierState = ModifierState(
            shift = Modifier.SHIFT in modifiers,
            control = Modifier.CTRL in modifiers,
            alt = Modifier.ALT in modifiers,
            meta = Modifier.META in modifiers,
        )

        /** No key held down. */
        fun none(): ModifierState = NONE
    }
}
