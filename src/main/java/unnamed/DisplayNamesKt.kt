package unnamed

import com.alravia.dbschema.diagram.model.TreeUnit

/** The label of a value: the name of a TreeUnit, else its string form, or empty for null. */
internal fun describeObject(value: Any?): String =
    if (value is TreeUnit) value.name else value?.toString() ?: ""

/** Whether the value labels itself: true for null and TreeUnit, else whether its class overrides toString. */
internal fun hasCustomToString(value: Any?): Boolean =
    if (value != null && value !is TreeUnit)
        /**
         * getMethod returns the public toString, which is declared by Object only when no class
         * overrides it.
         */
        value.javaClass.getMethod("toString").declaringClass != Any::class.java
    else true
