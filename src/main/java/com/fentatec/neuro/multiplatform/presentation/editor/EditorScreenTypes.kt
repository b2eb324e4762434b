package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

/** Where the editor's save button saves to (per screen args and pedal connection). */
enum class EditorSaveButtonState { DEFAULT, PEDAL_SLOT, PEDAL_CONNECTED, LIBRARY_CONNECTED, LIBRARY, DISABLED }

/** The save-as flow of the editor screen. */
sealed interface EditorScreenState {
    data object Idle : EditorScreenState
    data object SaveAs : EditorScreenState
    data object SaveAsSuccessful : EditorScreenState
    data object SaveAsFailed : EditorScreenState
}

/** The pedal the editor talks to, as the editor shows it. */
data class UiEditablePedalInfo(
    val pedalId: String,
    val usb: String?,
    val availableProtocols: List<PedalProtocolType>,
    val currentPresetNumber: Int? = null,
    val isConnected: Boolean = false,
) {
    constructor(pedal: Pedal) : this(
        pedal.id, pedal.usb, pedal.availableProtocols, pedal.currentPresetNumber, pedal.connectionState.isConnected(),
    )
}

/** What SoundCheck playback in the editor follows. */
data class EditorPlayerData(
    val args: EditorScreenArgs?,
    val editor: NewEditor?,
    val playerSettings: EditorPlayerSettings,
    val preset: Preset?,
)
