package com.fentatec.neuromultiplatform.domain.entities.editor

/** An element of the editor screen; a control sends its value to the pedal parameter [Control.sendingInfoId]. */
sealed class NewEditorElement {
    abstract val id: String

    sealed class Control : NewEditorElement() {
        abstract val sendingInfoId: String

        data class Knob(override val id: String, override val sendingInfoId: String, val min: Long, val max: Long) : Control()

        data class Switch(override val id: String, override val sendingInfoId: String) : Control()

        /** Picks one of [presetMap]; [value] holds the selected item's label and index. */
        data class ControlPresetSelector(
            override val id: String,
            override val sendingInfoId: String,
            val presetMap: List<ControlPreset>,
            val value: SelectedItem,
        ) : Control()
    }
}

data class SelectedItem(val value_1: String, val value_2: Int)

data class ControlPreset(val itemIndex: Int, val name: String, val controlPresetValueList: List<ControlPresetValue>)

data class ControlPresetValue(val controlId: String, val controlPedalValue: Long)
