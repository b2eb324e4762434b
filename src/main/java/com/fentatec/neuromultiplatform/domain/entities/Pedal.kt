package com.fentatec.neuromultiplatform.domain.entities

import com.fentatec.neuro.multiplatform.presentation.editor.PedalProtocolType

/** A pedal of the user, with its live USB/BLE state when plugged in. */
data class Pedal(
    val id: String,
    val type: PedalType,
    val name: String = type.name,
    val creatorId: String? = null,
    val connectionState: ConnectionState = ConnectionState.Disconnected,
    val usb: String? = null,
    val availableProtocols: List<PedalProtocolType> = emptyList(),
    /** Slot index -> preset name stored in that slot. */
    val presetSlots: Map<Int, String> = emptyMap(),
    val currentPresetNumber: Int? = null,
    /** Id of the hub the pedal is connected through, null when plugged in directly. */
    val hostId: String? = null,
) {
    val isHostedDevice: Boolean get() = hostId != null

    enum class ConnectionState {
        Connected, Disconnected;

        fun isConnected(): Boolean = this == Connected
    }
}
