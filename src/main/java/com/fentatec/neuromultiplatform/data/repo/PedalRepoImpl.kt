/*
 * Tracks pedals attached over USB or BLE and reads and writes their editor parameters through one
 * PedalApi handle per pedal. A polling StateFlow rebuilds the live list on every device-list,
 * visible-product or user change and on every 300 ms tick. It merges devices by id, keeps those of
 * a known and visible product, and records new ones in local storage once per id. getPedals joins
 * these live pedals with the current user's stored, non-deleted ones. Every other method looks the
 * pedal up in the live list and acts only when it is there. Combined parameter groups are read and
 * written together, as a data block or packed into one control byte, and pauseReadback holds off
 * observeEditor's polling for a while.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuro.multiplatform.presentation.editor.PedalProtocolType
import com.fentatec.neuromultiplatform.data.db.models.toDBTO
import com.fentatec.neuromultiplatform.data.db.models.toEntity
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.editor.packByte
import com.fentatec.neuromultiplatform.data.editor.packData
import com.fentatec.neuromultiplatform.data.editor.unpackByte
import com.fentatec.neuromultiplatform.data.editor.unpackData
import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedParameterDescription
import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal.PedalLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type.PedalTypeLocalStorage
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.entities.editor.SelectedItem
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.infrastructure.communication.BlePedalSource
import com.fentatec.neuromultiplatform.infrastructure.communication.HubConnection
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApiFactory
import com.fentatec.neuromultiplatform.infrastructure.communication.UsbPedalSource
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

/**
 * Interval between polling rounds. The connected-pedal tick, editor readback and hardware-option
 * reads all wait this long between rounds.
 */
private const val POLL_MS = 300L
/**
 * For this long after pauseReadback, observeEditor skips its reads, so its collectors keep the
 * last editor they received.
 */
private const val READBACK_PAUSE_MS = 1_500L

/**
 * The connected flow is shared eagerly in this class's scope, so constructing the repository
 * starts device polling at once, before any caller subscribes.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PedalRepoImpl(
    dispatcher: CoroutineDispatcher,
    private val pedalLocalStorage: PedalLocalStorage,
    private val pedalTypeRepo: PedalTypeRepo,
    pedalTypeLocalStorage: PedalTypeLocalStorage,
    private val appSettingsRepo: AppSettingsRepo,
    usbPedalSource: UsbPedalSource,
    blePedalSource: BlePedalSource,
    private val pedalApiFactory: PedalApiFactory,
    override val hub: HubConnection,
) : PedalRepo {
    /**
     * With a SupervisorJob, a failing child does not cancel the scope that hosts the
     * connected-pedal sharing.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * Holds each pedal's PedalApi, opened by api() on first use. Entries are never removed in this
     * class, so a pedal that disconnects and reconnects reuses its handle.
     */
    private val apis = ConcurrentHashMap<String, PedalApi>()
    /**
     * Ids already written to local storage by this instance. The connected list re-emits often,
     * but a pedal is added once. Only pedals with a non-null creatorId are added, and the id is
     * claimed only then (the && short-circuits), so a pedal seen while signed out is still stored
     * after sign-in. The set lives in memory only.
     */
    private val storedIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * Wall-clock millis until which observeEditor skips reading, where 0 means no pause. It is
     * volatile because pauseReadback and the polling loop may run on different threads.
     */
    @Volatile
    private var readbackPausedUntil = 0L

    /**
     * The current user's id from app settings, emitted only when it changes. Settings updates to
     * other fields therefore neither rebuild the connected list nor re-query stored pedals.
     */
    private val currentUserId = appSettingsRepo.getAppSettings().map { it.currentUserId }.distinctUntilChanged()

    /**
     * Endless Unit stream, one at once and then one every POLL_MS. It makes connected re-read slot
     * names and the current preset even when no device list changes.
     */
    private val ticks = flow { while (true) { emit(Unit); delay(POLL_MS) } }

    /** Pedals plugged in now (USB or BLE) of a visible product, with the state read from them. */
    private val connected: StateFlow<List<Pedal>> = combine(
        usbPedalSource.connectedPedals(),
        blePedalSource.connectedPedals(),
        pedalTypeLocalStorage.getVisibleProductIds(),
        currentUserId,
        ticks,
    ) { usb, ble, visible, userId, _ ->
        (usb.map { it to PedalProtocolType.USB } + ble.map { it to PedalProtocolType.BLE })
            .groupBy { it.first.id }.values.mapNotNull { found ->
                val device = found.first().first
                // Devices seen over both transports share an id and become one pedal. Fields come
                // from the first entry, which is the USB one when present, because USB entries are
                // listed first. A product with no pedal type, or one missing from the visible ids,
                // is dropped: productId 7 with a known type but visible = [3] yields no pedal.
                val type = pedalTypeRepo.getPedalType(device.productId)?.takeIf { device.productId in visible }
                    ?: return@mapNotNull null
                // Slot names and the ping are read on every tick. first() suspends until pingFlow
                // yields a value, so each emission waits for every pedal's ping.
                val api = api(device.id)
                // usb is set only when a USB entry exists. availableProtocols lists each transport
                // the id was seen on, e.g. [USB, BLE]. creatorId is the current user and may be
                // null.
                Pedal(
                    id = device.id,
                    type = type,
                    creatorId = userId,
                    connectionState = Pedal.ConnectionState.Connected,
                    usb = found.firstOrNull { it.second == PedalProtocolType.USB }?.first?.path,
                    availableProtocols = found.map { it.second },
                    presetSlots = api.getSlotNames(),
                    currentPresetNumber = api.pingFlow.first()?.presetNumber,
                    hostId = device.hubId,
                )
            }
    }.distinctUntilChanged().onEach { pedals ->
        pedals.filter { it.creatorId != null && storedIds.add(it.id) }.forEach { pedalLocalStorage.addPedal(it.toDBTO()) }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    /**
     * Returns the cached handle for any id, connected or not. Callers that must reach only live
     * pedals go through connectedApi.
     */
    private fun api(pedalId: String): PedalApi =
        apis.getOrPut(pedalId) { pedalApiFactory.open(pedalId) }

    /**
     * Null unless the id is in connected's current snapshot.
     */
    private fun connectedApi(pedalId: String): PedalApi? = getConnectedPedal(pedalId)?.let { api(it.id) }

    /**
     * Live pedals come first, followed by the current user's stored pedals that are neither marked
     * deleted nor live. A connected pedal therefore replaces its stored copy: live [A] with stored
     * [A, B] gives [A live, B]. With no user only live pedals appear, and rows whose toEntity
     * gives null are skipped.
     */
    override fun getPedals(): Flow<List<Pedal>> = combine(
        connected,
        currentUserId.flatMapLatest { userId ->
            if (userId == null) flowOf(emptyList()) else pedalLocalStorage.getPedalsByCreatorId(userId)
                .map { list -> list.filter { !it.deleted }.mapNotNull { it.toEntity() } }
        },
    ) { live, stored -> live + stored.filter { s -> live.none { it.id == s.id } } }

    /**
     * Reads the StateFlow snapshot without suspending. An id that is stored but not connected
     * yields null.
     */
    override fun getConnectedPedal(pedalId: String): Pedal? = connected.value.firstOrNull { it.id == pedalId }

    /**
     * Emits the handle while the pedal is connected and null once it leaves. The cache returns the
     * same handle each tick, so distinctUntilChanged passes one emission per change rather than
     * one per tick.
     */
    override fun getConnectedPedalApi(pedalId: String): Flow<PedalApi?> =
        connected.map { list -> list.firstOrNull { it.id == pedalId }?.let { api(it.id) } }.distinctUntilChanged()

    /**
     * Sends one edited value to a connected pedal. It returns silently if the pedal is not
     * connected, the value does not convert, or no editor or parameter matches the sendingInfoId.
     * The parameter is looked up in the main editor first, then in the hardware-options editor.
     */
    override suspend fun updateEditorElementValue(
        pedal: Pedal,
        elementId: String,
        updatedValue: EditorElementValue<*>,
        updatedEditorElement: NewEditorElement,
    ) {
        val api = connectedApi(pedal.id) ?: return
        val value = updatedValue.toPedalValue() ?: return
        val productId = pedal.type.productId
        val editor = pedalTypeRepo.getEditor(productId) ?: return
        val parameter = editor.parameters[updatedValue.sendingInfoId]
            ?: pedalTypeRepo.getHardwareOptionsEditor(productId)?.parameters?.get(updatedValue.sendingInfoId)
            ?: return
        // Only the main editor's combined table is consulted to decide between a single control
        // write and a group send.
        val combined = editor.combinedParameters[updatedValue.sendingInfoId]
        if (combined == null) {
            // toInt() keeps only the low 32 bits of the Long value.
            api.setControlValue(parameter, value.toInt())
            return
        }
        // A group send needs every field, so the other fields are read back from the pedal, or
        // taken from the editor's own values if the read gives null, and the edited field is
        // overlaid. For example, read {a=1, b=2} with b edited to 5 gives {a=1, b=5}.
        val values = (readEditor(pedal.id) ?: editor).valueMap + (updatedValue.sendingInfoId to value)
        api.sendCombined(combined, parameter, values)
    }

    /** Sends a combined parameter's fields as data, or packed into one byte of [parameter]. */
    private suspend fun PedalApi.sendCombined(
        combined: CombinedParameterDescription,
        parameter: PedalParameterDescription,
        values: Map<String, Long>,
    ) {
        // A setAsData group goes out as one data write built from all field values.
        if (combined.setAsData) {
            setData(*combined.packData(values).toTypedArray())
        } else {
            // setIndex runs before the write, so the byte goes out with the group's controlIndex.
            // A parameter without parametricSend is written as it is.
            parameter.parametricSend?.setIndex(combined.controlIndex)
            setControlValue(parameter, combined.packByte(values))
        }
    }

    /** The parameter that carries a combined parameter sent as one byte: its first real field. */
    private fun NewEditor.byteParameterOf(combined: CombinedParameterDescription) =
        parameters.getValue(combined.ids.first { it.name != "placeholder" }.name)

    /**
     * Polls readEditor every POLL_MS while collected and skips rounds during a readback pause. The
     * pause is checked once per round, so reads resume on the first round after the deadline. An
     * editor passes only when its value map differs from the last one. A null after an editor
     * counts as a change, but null after null does not repeat.
     */
    override fun observeEditor(pedalId: String): Flow<NewEditor?> = flow {
        while (true) {
            if (System.currentTimeMillis() >= readbackPausedUntil) emit(readEditor(pedalId))
            delay(POLL_MS)
        }
    }.distinctUntilChanged { old, new -> old?.valueMap == new?.valueMap }

    /**
     * Builds an editor copy holding the pedal's current values. Single parameters are read one
     * control each, and each combined group is read once. Preset selectors are then set to the
     * first preset the values match. Returns null if the pedal is not connected or its product has
     * no editor. A control that reads null is simply absent from values.
     */
    override suspend fun readEditor(pedalId: String): NewEditor? {
        val pedal = getConnectedPedal(pedalId) ?: return null
        val api = api(pedalId)
        val editor = pedalTypeRepo.getEditor(pedal.type.productId) ?: return null
        val values = mutableMapOf<String, Long>()
        // Members of a combined group are skipped here because their control holds several fields.
        editor.parameters.values.filter { it.id !in editor.combinedParameters }.forEach { p ->
            api.getControlValue(p.controlId, 0)?.let { values[p.id] = it.toLong() }
        }
        // combinedParameters maps each member id to its group, so a group appears once per member.
        // If ids a and b both map to group G, distinct() makes one read.
        editor.combinedParameters.values.distinct().forEach { c ->
            if (c.setAsData) {
                api.getData(c.dataFormat)?.let { values += c.unpackData(it) }
            } else {
                // byteParameterOf throws if every id of the group is a placeholder, or if the
                // first real id has no parameter.
                api.getControlValue(editor.byteParameterOf(c).controlId, c.controlIndex)?.let { values += c.unpackByte(it) }
            }
        }
        val read = editor.updateValueMap(values)
        // A preset selector shows the first of its presets that the pedal's values match.
        return read.update {
            // A preset matches when every listed control equals its read value. A control missing
            // from valueMap compares as null and does not match a non-null expected value.
            read.elements.values.filterIsInstance<NewEditorElement.Control.ControlPresetSelector>().forEach { selector ->
                val item = selector.presetMap.firstOrNull { preset ->
                    preset.controlPresetValueList.all { read.valueMap[it.controlId] == it.controlPedalValue }
                } ?: return@forEach
                // A selector with no matching preset keeps its read value. A match is written into
                // both the element and its value, using the preset's name and index.
                val value = EditorElementValue(selector.sendingInfoId, SelectedItem(item.name, item.itemIndex))
                updateEditorElementValue(selector.id, selector.copy(value = value.value), value)
            }
        }
    }

    /**
     * Emits the hardware-options editor filled with fresh control values every POLL_MS while the
     * pedal is connected, and skips rounds when it is not. An unknown product ends the flow at
     * once with no emission. Unlike observeEditor, it ignores the readback pause and emits
     * repeated values.
     */
    override fun observeHardwareOptionsEditor(pedalId: String, productId: Int): Flow<NewEditor> = flow {
        val editor = pedalTypeRepo.getHardwareOptionsEditor(productId) ?: return@flow
        while (true) {
            // Looked up each round, so emissions resume on their own when the pedal reconnects.
            val api = connectedApi(pedalId)
            if (api != null) {
                emit(editor.updateValueMap(editor.parameters.values.mapNotNull { p ->
                    api.getControlValue(p.controlId, 0)?.let { p.id to it.toLong() }
                }.toMap()))
            }
            delay(POLL_MS)
        }
    }

    /**
     * Reads raw hardware-option bytes with the read type's command and offset every POLL_MS while
     * the pedal is connected. Every read is emitted, even if unchanged.
     */
    override fun observeHardwareOptions(pedalId: String, type: HardwareOptionsReadCommandType): Flow<ByteArray> = flow {
        while (true) {
            connectedApi(pedalId)?.let { emit(it.readHardwareOptions(type.command, type.offset)) }
            delay(POLL_MS)
        }
    }

    /**
     * Each call restarts the 1.5 s window from its own time, so repeated calls extend the pause
     * rather than stacking it.
     */
    override fun pauseReadback() {
        readbackPausedUntil = System.currentTimeMillis() + READBACK_PAUSE_MS
    }

    /**
     * Writes a whole editor to a connected pedal and does nothing otherwise. Single parameters use
     * their map value, or their default when the map lacks one. Each combined group is sent once,
     * packed from the editor's value map alone.
     */
    override suspend fun sendAll(pedalId: String, editor: NewEditor) {
        val api = connectedApi(pedalId) ?: return
        editor.parameters.values.filter { it.id !in editor.combinedParameters }.forEach { p ->
            api.setControlValue(p, (editor.valueMap[p.id] ?: p.defaultValue).toInt())
        }
        editor.combinedParameters.values.distinct().forEach { c ->
            api.sendCombined(c, editor.byteParameterOf(c), editor.valueMap)
        }
    }

    /**
     * A pedal that is not connected makes this a no-op.
     */
    override suspend fun burnPreset(pedalId: String, slotIndex: Int, name: String) {
        connectedApi(pedalId)?.burnPreset(slotIndex, name)
    }

    /**
     * A no-op when the pedal is not connected, as with burnPreset.
     */
    override suspend fun renamePreset(pedalId: String, slotIndex: Int, name: String) {
        connectedApi(pedalId)?.renameSlot(slotIndex, name)
    }

    /**
     * Null when the pedal is not connected.
     */
    override suspend fun getFirmwareVersion(pedalId: String): String? = connectedApi(pedalId)?.firmwareVersion()
}
