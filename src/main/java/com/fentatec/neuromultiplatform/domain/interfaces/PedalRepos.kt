package com.fentatec.neuromultiplatform.domain.interfaces

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.infrastructure.communication.HubConnection
import com.fentatec.neuromultiplatform.infrastructure.communication.HubEditorData
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.flow.Flow

/** The user's pedals and the connection to the plugged-in ones. */
interface PedalRepo {
    /** The current user's pedals (stored and plugged in), with their live state. */
    fun getPedals(): Flow<List<Pedal>>

    /** The pedal if it is plugged in now. */
    fun getConnectedPedal(pedalId: String): Pedal?

    fun getConnectedPedalApi(pedalId: String): Flow<PedalApi?>

    suspend fun updateEditorElementValue(
        pedal: Pedal,
        elementId: String,
        updatedValue: EditorElementValue<*>,
        updatedEditorElement: NewEditorElement,
    )

    /** The pedal's current sound read back from it, while read-back is not paused. */
    fun observeEditor(pedalId: String): Flow<NewEditor?>

    suspend fun readEditor(pedalId: String): NewEditor?

    fun observeHardwareOptionsEditor(pedalId: String, productId: Int): Flow<NewEditor>

    fun observeHardwareOptions(pedalId: String, type: HardwareOptionsReadCommandType): Flow<ByteArray>

    /** Stops reading back for a moment, so that values being sent are not overwritten by older ones. */
    fun pauseReadback()

    suspend fun sendAll(pedalId: String, editor: NewEditor)

    suspend fun burnPreset(pedalId: String, slotIndex: Int, name: String)

    suspend fun renamePreset(pedalId: String, slotIndex: Int, name: String)

    suspend fun getFirmwareVersion(pedalId: String): String?

    val hub: HubConnection
}

/** Pedal types and their editor descriptions. */
interface PedalTypeRepo {
    fun getPedalType(productId: Int): PedalType?

    /** The product's editor with default values. */
    fun getEditor(productId: Int): NewEditor?

    fun getHardwareOptionsEditor(productId: Int): NewEditor?
}

/** Hub scenes. */
interface SceneRepo {
    suspend fun setScenePedalParam(hubId: String, productId: Int, parameterId: String, value: Int)

    suspend fun setPresetToHub(hubId: String, slotIndex: Int, productId: Int, values: Map<String, Long>)

    suspend fun getActiveHubEditorData(hubId: String): HubEditorData?
}

/** Released firmware per product. */
interface FirmwareRepo {
    suspend fun getLatestFirmware(productId: Int): Result<DeviceFirmware>
}
