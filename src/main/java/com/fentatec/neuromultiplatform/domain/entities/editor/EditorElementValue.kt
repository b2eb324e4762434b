package com.fentatec.neuromultiplatform.domain.entities.editor

/** A value set on an editor element, addressed to the pedal parameter [sendingInfoId]. */
data class EditorElementValue<T>(val sendingInfoId: String, val value: T) {
    /** The value as the pedal stores it. */
    fun toPedalValue(): Long? = when (val v = value) {
        is Boolean -> if (v) 1L else 0L
        is Number -> v.toLong()
        is SelectedItem -> v.value_2.toLong()
        else -> null
    }
}
