package com.fentatec.neuromultiplatform.infrastructure.communication

import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlinx.coroutines.flow.Flow

/** The app's connection to one pedal (USB or BLE) or to the hub hosting it. */
interface PedalApi {
    val pingFlow: Flow<PingResponse?>

    fun setPingDataCallback(callback: (PingResponse) -> Unit)

    /** Id of the hub the pedal is hosted on, null when plugged in directly. */
    suspend fun hostID(): String?

    suspend fun firmwareVersion(): String

    suspend fun setControlValue(parameter: PedalParameterDescription, value: Int)

    /** Reads a control value (index of a parametric control, 0 otherwise). */
    suspend fun getControlValue(controlId: Int, index: Int): Int?

    suspend fun setData(vararg data: UByte?)

    /** The last data block sent with this header. */
    suspend fun getData(header: List<UByte>): List<UByte>?

    suspend fun factoryReset()

    suspend fun getMidiMap(structure: String): ByteArray?

    /** Stores the current values in [slot] under [name]. */
    suspend fun burnPreset(slot: Int, name: String)

    suspend fun renameSlot(slot: Int, name: String)

    suspend fun getSlotNames(): Map<Int, String>

    suspend fun readHardwareOptions(command: Int, offset: Int): ByteArray
}
