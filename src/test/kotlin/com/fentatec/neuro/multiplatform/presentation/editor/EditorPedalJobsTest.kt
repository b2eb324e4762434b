/*
 * Drives EditorScreenModel instances from Koin against the pedals named in the neuro.pedals
 * property, and checks each effect on the devices that StandInDevices reports. Koin and the
 * property are set up once for the class, so all tests share the same pedals and hub. openPedal
 * waits until a model has read its pedal before a test acts. Most checks poll through waitFor
 * rather than assert at once, because sends reach a device asynchronously.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuro.multiplatform.presentation.components.PedalEvent
import com.fentatec.neuro.multiplatform.presentation.components.PedalEventBus
import com.fentatec.neuro.multiplatform.presentation.hub.getHubEventBus
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware.StandInFirmwareServer
import com.fentatec.neuromultiplatform.di.appModule
import com.fentatec.neuromultiplatform.domain.entities.*
import com.fentatec.neuromultiplatform.domain.entities.community.*
import com.fentatec.neuromultiplatform.domain.entities.editor.*
import com.fentatec.neuromultiplatform.domain.interfaces.*
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.pedal.*
import com.fentatec.neuromultiplatform.infrastructure.communication.*
import com.fentatec.neuromultiplatform.infrastructure.dsp.DspRenderer
import java.nio.file.Files
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.ScreenModelStore
import cafe.adriel.voyager.core.screen.Screen
import org.junit.AfterClass
import org.junit.BeforeClass
import org.koin.core.Koin
import org.koin.core.context.*
import org.koin.core.parameter.parametersOf
import kotlin.test.*

/** Editor controls, resets, pedal memory, firmware and hub updates against stand-in pedals plugged in through `neuro.pedals`. */
class EditorPedalJobsTest {
    companion object {
        private lateinit var koin: Koin

        @JvmStatic
        @BeforeClass
        fun start() {
            // Points user.home at a new temporary directory, so anything the app resolves from it
            // starts empty for this run.
            System.setProperty("user.home", Files.createTempDirectory("h3-editor").toString())
            // Lists five pedals for the whole class. The firmware test uses h3-b, the entry given
            // 1.0.0, and the hub tests use h3-hubbed, entered with product 241 behind h3-hub.
            System.setProperty("neuro.pedals", "240:h3-a,240:h3-b:1.0.0,240:h3-c,240:h3-d,241:h3-hubbed@h3-hub")
            koin = startKoin { modules(appModule) }.koin
        }

        @JvmStatic
        @AfterClass
        fun stop() {
            // the screens are gone: end the models' work and unplug the pedals
            disposeScreenModels()
            // The property is cleared after the models are disposed and before Koin stops, so
            // later classes do not start with these pedals.
            System.clearProperty("neuro.pedals")
            stopKoin()
        }
    }

    // Polls value every 100 ms until it returns something that is neither null nor false, then
    // returns that value, so a boolean check ends on true. With the default timeout that is about
    // 300 polls. withTimeout then throws and fails the test before the ok line is printed.
    private fun <T : Any> waitFor(what: String, timeoutMs: Long = 30_000, value: () -> T?): T = runBlocking {
        withTimeout(timeoutMs) {
            var v = value()
            while (v == null || v == false) { delay(100); v = value() }
            v
        }.also { println("ok: $what") }
    }

    // Gets a model for args from Koin, then waits for the device to appear and for the model to
    // hold both an editor and a pedal API. Sends made right after this therefore go to a connected
    // pedal.
    private fun openPedal(args: EditorScreenArgs, pedalId: String): Pair<EditorScreenModel, StandInPedal> {
        val model = koin.get<EditorScreenModel> { parametersOf(args) }
        val device = waitFor("pedal $pedalId plugged in") { StandInDevices.pedal(pedalId) }
        waitFor("editor read from $pedalId") { model.editor.value?.takeIf { model.pedalApi.value != null } }
        return model to device
    }

    private fun EditorScreenModel.set(id: String, value: Any) {
        // getValue throws when the id is missing, and the cast fails for an element that is not a
        // control. A preset selector carries the chosen SelectedItem inside the element, so value
        // must be one there; any other control is passed unchanged, with value only in
        // EditorElementValue.
        val element = editor.value!!.elements.getValue(id) as NewEditorElement.Control
        val changed = if (element is NewEditorElement.Control.ControlPresetSelector) element.copy(value = value as SelectedItem) else element
        setControlValue(id, changed, EditorElementValue(element.sendingInfoId, value))
    }

    // Device controls are keyed "controlId:index", and index 0 is the default for controls that
    // are not parametric.
    private fun StandInPedal.control(id: Int, index: Int = 0) = controls["$id:$index"]
    // Returns the data block stored under the two-byte header as ints, or null when nothing was
    // sent with that header.
    private fun StandInPedal.delayData() = data[listOf(0x10u, 0x01u).map { it.toUByte() }]?.map { it.toInt() }

    // Each step waits for the device before the next step runs, so every check sees its own send.
    // One model covers plain, combined-byte, data-block, link and preset-selector controls, and a
    // second model covers the hub path.
    @Test
    fun changeAControl() {
        val (m, dev) = openPedal(EditorScreenArgs.PedalEditing("h3-a"), "h3-a")
        m.set("volume", 100)
        waitFor("plain value") { dev.control(1) == 100 }
        assertEquals(100L, m.editor.value!!.valueMap["volume"])
        // The same value must also reach DspRenderer's parameter map, as a Long.
        waitFor("SoundCheck parameter") { DspRenderer.parameters["volume"] == 100L }
        m.set("fx_type", 5)
        waitFor("combined byte") { dev.control(5, 1) == 0x54 }
        m.set("delay_time", 1000)
        waitFor("combined data") { dev.delayData() == listOf(0x10, 0x01, 0x24, 0xE8, 0x03, 0x28) }
        // Setting the element "-100" to true turns on channel linking. While linking is on, a
        // single left_gain send must land on both control 2 and control 3.
        m.set("-100", true)
        waitFor("channels linked") { m.isLinkChannelSelected.value }
        m.set("left_gain", 77)
        waitFor("left copied to right") { dev.control(2) == 77 && dev.control(3) == 77 }
        // Choosing a preset-selector item sends several controls at once; the two checked here are
        // control 1 and control 2.
        m.set("voicing", SelectedItem("Drive", 1))
        waitFor("preset selector values") { dev.control(1) == 80 && dev.control(2) == 100 }

        // A hub-editing model for product 241 must write both to scene 0 of h3-hub under that
        // product and to control 1 of the hosted pedal.
        val (hub, hubbed) = openPedal(EditorScreenArgs.HubEditing("h3-hub", "h3-hubbed", 241), "h3-hubbed")
        hub.set("volume", 70)
        waitFor("hub scene parameter") { StandInDevices.hub("h3-hub").scenes[0]?.get(241)?.get("volume") == 70L }
        waitFor("hub pedal value") { hubbed.control(1) == 70 }
    }

    @Test
    fun valueMapAndHardwareOptions() {
        val (m, dev) = openPedal(EditorScreenArgs.PedalEditing("h3-c"), "h3-c")
        m.setControlValueThroughValueMap(persistentListOf("left_gain" to 90L, "fx_type" to 2L, "delay_time" to 1000L))
        waitFor("value map sent") { dev.control(2) == 90 && dev.control(5, 1) == 0x24 }
        waitFor("value map combined data") { dev.delayData() == listOf(0x10, 0x01, 0x24, 0xE8, 0x03, 0x28) }
        // hardwareEditor fills in asynchronously; waitFor treats a non-null value as ready.
        waitFor("hardware options editor read") { m.hardwareEditor.value }
        m.setControlValueThroughValueMapHardwareOptions(persistentListOf("input_mode" to 2L))
        waitFor("hardware option sent") { dev.control(100) == 2 }
        assertEquals(90L, m.editor.value!!.valueMap["left_gain"]) // the sound editor stays in place
        // readBackHW re-reads the hardware options into hardwareEditor, where input_mode must then
        // hold 2.
        m.readBackHW()
        waitFor("hardware options read back") { m.hardwareEditor.value?.valueMap?.get("input_mode") == 2L }
        // first() takes one block from the repeating read and stops collecting. The bytes are
        // compared as ints.
        val block = runBlocking { GetHardwareOptionsUseCase().execute("h3-c", HardwareOptionsReadCommandType.Sa250(26, 5)).first() }
        assertEquals(listOf(26, 0, 0, 0, 0, 0, 2), block.map { it.toInt() })
    }

    // Defaults, factory reset, send-all and send-from-preset each overwrite the device's controls
    // in turn. Each wait therefore checks a state that the previous step could not have left.
    @Test
    fun resetFactoryResetSendAllSendPreset() {
        val (m, dev) = openPedal(EditorScreenArgs.PedalEditing("h3-d"), "h3-d")
        m.set("volume", 100)
        waitFor("changed") { dev.control(1) == 100 }
        m.resetToDefaults()
        waitFor("defaults sent") { dev.control(1) == 64 && dev.control(2) == 50 && dev.control(5, 1) == 0x34 }
        m.factoryReset()
        // After a factory reset, the device holds no stored controls at all.
        waitFor("factory reset") { dev.controls.isEmpty() }
        m.sendAll()
        // sendAll resends every editor value, so controls cleared by the reset come back.
        waitFor("all sent") { dev.control(3) == 50 && dev.control(4) == 0 }
        val pedalInfo = PedalInfo("type-240", 240, "Mercury", "Mercury", "#4A90E2")
        // The preset's XML is built from product 240's editor with volume set to 77, so control 1
        // shows whether the preset's values were sent.
        val xml = koin.get<PedalTypeRepo>().getEditor(240)!!.updateValueMap(mapOf("volume" to 77L)).toXmlString(240, "Mercury", "Mercury", "", "P", "u", "u")!!
        val user = User("u")
        val preset = Preset("p1", "From library", "", pedalInfo, user, "u", "u", false, 0, "", 0, PresetStatistic(0, 0, 0, 0, 0),
            false, null, null, persistentListOf(), 0, 0, "u", 0, null, xml, false, false, null, null, null)
        // join waits for the returned job, so the send has finished before polling starts.
        runBlocking { m.sendAllFromPreset(preset).join() }
        waitFor("preset sent") { dev.control(1) == 77 }

        val (hub, _) = openPedal(EditorScreenArgs.HubEditing("h3-hub", "h3-hubbed", 241), "h3-hubbed")
        val changed = hub.editor.value!!.copy().updateValueMap(mapOf("volume" to 5L))
        // Resetting the hub editor must put volume back to 64, the default seen above, and store
        // the result in hubEditorCache under product 241.
        hub.setHubEditorResetToDefaultsAndSend("" to changed, 1)
        waitFor("hub editor reset") { hub.editor.value?.valueMap?.get("volume") == 64L && hub.hubEditorCache[241] != null }
    }

    // Checks that burning to a slot holds the saving lock for at least five seconds, posts a start
    // and a finish event on PedalEventBus, and stores the current values under the slot's name.
    @Test
    fun burnToASlotWithTheSlotLock() = runBlocking {
        val (m, dev) = openPedal(EditorScreenArgs.PedalEditing("h3-b"), "h3-b")
        StandInPedalApi("h3-b").selectSlot(2) // the footswitch picks slot 3
        // slotIndex counts from zero, so 2 is the slot named "Preset 3" in the last assertion.
        waitFor("slot 2 selected") { (m.screenArgsStateFlow.value as? EditorScreenArgs.PedalEditing)?.slotIndex == 2 }
        m.set("volume", 11)
        waitFor("changed") { dev.control(1) == 11 }
        // Runs on Dispatchers.Default, so collection continues while waitFor blocks this thread
        // with its own runBlocking. UNDISPATCHED starts collecting at once, before
        // onPresetSlotUpdate runs, so an event posted right away is not missed.
        val events = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) { PedalEventBus.events.take(2).toList() }
        val start = System.currentTimeMillis()
        val save = m.onPresetSlotUpdate()
        waitFor("slot lock on") { m.presetSlotSavingStateFlow.value }
        waitFor("burned") { dev.slots[2] }
        save.cancel() // the screen is left: the lock and its end event still follow
        waitFor("lock released", 20_000) { !m.presetSlotSavingStateFlow.value }
        // Measured from before onPresetSlotUpdate, the lock must have lasted at least 5000 ms.
        assertTrue(System.currentTimeMillis() - start >= 5_000)
        assertEquals(listOf(PedalEvent.PresetSlotSaveStarted(2), PedalEvent.PresetSlotSaveFinished), events.await())
        assertEquals(11, dev.slots[2]?.controls?.get("1:0"))
        assertEquals("Preset 3", dev.slots[2]?.name)
    }

    @Test
    fun firmwareUpdateCheck() {
        // Product 240 gets version 1.2.0 before the model opens, so the model's check can already
        // see it; this wait uses a longer timeout than the default.
        StandInFirmwareServer.publish(240, "1.2.0")
        val (m, _) = openPedal(EditorScreenArgs.PedalEditing("h3-b"), "h3-b")
        waitFor("newer firmware found", 40_000) { m.firmwareAvailable.value }
        assertEquals("1.2.0", m.deviceFirmware.value?.version)
    }

    @Test
    fun hubUpdatesWithCacheAndCompatibility() = runBlocking {
        disposeScreenModels() // earlier tests' editors of this pedal also listen to the hub and send to it
        val (m, _) = openPedal(EditorScreenArgs.HubEditing("h3-hub", "h3-hubbed", 241), "h3-hubbed")
        delay(2_000) // a readback that an earlier send paused re-reads the pedal's own editor
        val types = koin.get<PedalTypeRepo>()
        fun editor(productId: Int, volume: Long) = "" to types.getEditor(productId)!!.updateValueMap(mapOf("volume" to volume))
        getHubEventBus().post(editor(243, 1)) // the hub switched to an incompatible pedal
        getHubEventBus().post(editor(242, 2))
        waitFor("compatible hub editor shown") { m.editor.value?.productId == 242 }
        // Half a second later the editor must still show 242, so the earlier 243 post never
        // replaced it.
        delay(500)
        assertEquals(242, m.editor.value?.productId)
        val shown: NewEditor = m.editor.value!!
        // The model switches to another product and then back. On the way back it must reuse the
        // exact editor instance it showed before, checked by identity, whose volume stays 2 rather
        // than the 4 just posted.
        m.setEditorFromHubAndWait(editor(250, 3))
        waitFor("other product shown") { m.editor.value?.productId == 250 }
        m.setEditorFromHubAndWait(editor(242, 4))
        waitFor("the cached 242 editor comes back") { m.editor.value === shown }
        assertEquals(2L, shown.valueMap["volume"])
    }

    @Test
    fun setPedalControlValueReachesThePedal() = runBlocking {
        val repo = koin.get<PedalRepo>()
        val pedal = waitFor("pedal connected") { repo.getConnectedPedal("h3-a") }
        val element = koin.get<PedalTypeRepo>().getEditor(240)!!.elements.getValue("right_gain")
        SetPedalControlValueUseCase().execute(pedal, "right_gain", element, EditorElementValue("right_gain", 33))
        assertEquals(33, StandInDevices.pedal("h3-a")!!.control(3))
    }
}

/** Models made outside a screen share Voyager's "standalone" scope: end it as a closed screen would. */
internal fun disposeScreenModels() = ScreenModelStore.onDispose(object : Screen {
    override val key = "standalone"
    @Composable override fun Content() = Unit
})
