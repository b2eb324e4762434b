package com.fentatec.neuromultiplatform.domain.entities.editor

/** Older editor element model, still named by the deprecated pedal use cases. */
interface ControlValue

sealed class EditorElement {
    abstract class Control<V : ControlValue>(val id: String) : EditorElement()
}
