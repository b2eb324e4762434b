/*
 * Runs the editor's preset jobs through EditorScreenModel instances from Koin, the same way a
 * screen would. start() signs in a user and stores lib-1 in the library and pub-1 as published,
 * and most tests open these two presets. Results are read from the model's flows with a 60-second
 * await. State held outside flows, such as DspRenderer and MixpanelStub, is polled with
 * eventually. The pedal test plugs its pedal by system property and removes it in finally, so the
 * pedal does not outlive that test.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DefaultClipSettings
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.parse.entity.toPedalInfo
import com.fentatec.neuromultiplatform.data.storage.local_storage.profile.ProfileLocalStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.preset.published.PublishedPresetRemoteStorage
import com.fentatec.neuromultiplatform.di.appModule
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.AuthRepo
import com.fentatec.neuromultiplatform.domain.interfaces.GlobalEditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs.PedalEditing
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs.PresetEditing
import com.fentatec.neuromultiplatform.infrastructure.dsp.DspRenderer
import com.fentatec.neuromultiplatform.stubs.MixpanelStub
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Opening, saving, closing, SoundCheck playback and analytics of the editor through the EditorScreenModel that Koin hands out, and their rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the plugged-pedal test runs last
class EditorPresetJobsTest {
    companion object {
        private lateinit var koin: Koin
        /**
         * This user's id serves both as the parent id that library queries use and as the author
         * id of every preset built here.
         */
        private val user = User("u1", "Tester", logged = true)

        @BeforeClass @JvmStatic
        fun start() = runBlocking<Unit> {
            System.setProperty("user.home", Files.createTempDirectory("h4-editor").toString())
            koin = startKoin { modules(appModule) }.koin
            koin.get<ProfileLocalStorage>().saveUserData(user)
            koin.get<AppSettingsRepo>().run { setCurrentUser(user.id); setIsGuest(false) }
            koin.get<LibraryPresetsRepo>().createPreset(preset("lib-1"))
            koin.get<PublishedPresetRemoteStorage>().publish(preset("pub-1", published = true))
        }

        @AfterClass @JvmStatic
        fun stop() {
            disposeScreenModels()
            stopKoin()
        }

        /**
         * Builds a product-240 preset whose XML is the unchanged editor of that product,
         * serialised with "Name id". The name therefore appears in the XML, which the SoundCheck
         * test looks for.
         */
        fun preset(id: String, published: Boolean = false): Preset {
            val info = koin.get<PedalTypeRepo>().getPedalType(240)!!.toPedalInfo()
            val xml = koin.get<PedalTypeRepo>().getEditor(240)!!
                .toXmlString(240, info.name, info.effectName, "desc", "Name $id", user.id, user.id)!!
            return Preset(
                id, "Name $id", "desc", info, user, user.id, user.id, published, 0, user.id, 0,
                PresetStatistic(0, 0, 0, 0, 0), false, null, null, persistentListOf(), 0L, 0L, user.id, 0L, null,
                xml, false, false, 2, true, 3,
            )
        }
    }

    /**
     * Each call asks Koin for a model built with these args.
     */
    private fun model(args: EditorScreenArgs) = koin.get<EditorScreenModel> { parametersOf(args) }
    /**
     * Suspends until the flow emits a value matching p and returns that value, failing after 60 s.
     */
    private suspend fun <T> Flow<T>.await(p: (T) -> Boolean): T = withTimeout(60_000) { first(p) }
    /**
     * Polls p every 100 ms for up to 60 s, for state that has no flow to await.
     */
    private suspend fun eventually(p: () -> Boolean) = withTimeout(60_000) { while (!p()) delay(100) }
    private val library get() = koin.get<LibraryPresetsRepo>()

    @Test
    fun opensLibraryAndPublishedPresets() = runBlocking<Unit> {
        val lib = model(PresetEditing("lib-1", published = false))
        // Both sources must load the preset with the requested id and an editor for product 240.
        assertEquals("lib-1", lib.preset.await { it != null }!!.id)
        lib.editor.await { it?.productId == 240 }
        val pub = model(PresetEditing("pub-1", published = true))
        assertEquals("pub-1", pub.preset.await { it != null }!!.id)
        pub.editor.await { it?.productId == 240 }
    }

    @Test
    fun saveSaveAsExport_andNameDescriptionLimits() = runBlocking<Unit> {
        val m = model(PresetEditing("lib-1", published = false))
        m.editor.await { it != null }
        m.preset.await { it != null }
        m.onSaveClick()
        // A save stamps updatedAt, so a positive value shows that lib-1 was written.
        library.getPresetById("lib-1").await { (it?.updatedAt ?: 0) > 0 }

        m.onSaveAsClick()
        m.onNewPresetNameChanged("x".repeat(50))
        // A 50-character name is cut to 40 characters, and below a 200-character description is
        // cut to 160; shorter text is kept as typed.
        assertEquals(40, m.newPresetNameText.value.length)
        m.onDescriptionChanged("y".repeat(200))
        assertEquals(160, m.presetDescriptionText.value.length)
        m.onDescriptionChanged("short")
        assertEquals("short", m.presetDescriptionText.value)
        m.onPopupSaveAsClick(DefaultClipSettings(5, 1, false))
        m.screenState.await { it == EditorScreenState.SaveAsSuccessful }
        // The copy is found by its 40-character name among the user's presets, and it keeps the
        // description and the clip id 5 given to the popup.
        val copy = library.getPresetsByParentId(user.id).await { list -> list.any { it.name == "x".repeat(40) } }
            .first { it.name == "x".repeat(40) }
        assertEquals("short", copy.description)
        assertEquals(5, copy.defaultClipId)

        val path = Files.createTempDirectory("h4-export").resolve("out").toString()
        // exportPreset appends .pre to the path, and the written file must carry the product id.
        m.exportPreset(path, m.preset.value!!, m.editor.value!!)
        assertTrue(File("$path.pre").readText().contains("productId=\"240\""))
    }

    @Test
    fun hubAppliesACompatibleLibraryOrPublishedPreset() = runBlocking<Unit> {
        for ((presetId, published) in listOf("lib-1" to false, "pub-1" to true)) {
            // presets made for 240 on a 241 pedal behind a hub
            val args = EditorScreenArgs.HubEditing("hub-h4", "hubbed-h4", 241, presetId, published)
            val m = model(args)
            // updateEditorFromPreset gets the same args the model was built with.
            // _isPresetAppliedSuccessfully turning true signals that the apply finished, after
            // which the editor is product 240.
            m.updateEditorFromPreset(args)
            m._isPresetAppliedSuccessfully.await { it }
            assertEquals(240, m.editor.value?.productId)
        }
    }

    @Test
    fun saveButtonClosesAndSignIn() = runBlocking<Unit> {
        // With no pedal plugged in, a library preset gives the LIBRARY state and a published one
        // gives DEFAULT.
        model(PresetEditing("lib-1", published = false)).saveButtonState.await { it == EditorSaveButtonState.LIBRARY }
        model(PresetEditing("pub-1", published = true)).saveButtonState.await { it == EditorSaveButtonState.DEFAULT }

        // A separate preset is deleted here, so lib-1 stays available to the other tests.
        library.createPreset(preset("lib-gone"))
        val m = model(PresetEditing("lib-gone", published = false))
        m.editor.await { it != null }
        koin.get<GlobalEditorRepo>().globalEditor.await { it?.presetId == "lib-gone" }
        // Marking the open preset deleted must make the model ask to close, and closing must then
        // clear the global editor.
        library.updatePreset(m.preset.await { it != null }!!.copy(isDeleted = true))
        m.isEditorCloseNeeded.await { it }
        m.closeGlobalEditor()
        koin.get<GlobalEditorRepo>().globalEditor.await { it == null }

        val settings = koin.get<AppSettingsRepo>()
        // As a guest, save-as must open the sign-in dialog. finally restores the signed-in state
        // for the tests that run after this one.
        settings.setIsGuest(true)
        try {
            val guest = model(PresetEditing("lib-1", published = false))
            guest.editor.await { it != null }
            guest.isGuest.await { it == true }
            guest.onPopupSaveAsClick(DefaultClipSettings(null, null, null))
            koin.get<AuthRepo>().authDialogState.await { it.isShown }
        } finally {
            settings.setIsGuest(false)
        }
    }

    @Test
    fun soundCheckPlaybackFollowsPreset() = runBlocking<Unit> {
        disposeScreenModels() // only this test's editor plays
        library.createPreset(preset("lib-21"))
        val m = model(PresetEditing("lib-21", published = false))
        m.editor.await { it != null }
        // the preset's clip settings reach the player
        eventually { DspRenderer.inputLevel == 3 && DspRenderer.audioClipFileName != null }
        assertTrue(DspRenderer.isCabsimEnabled)
        // a player-settings update loads the editor's preset into the player (once its name and user are known)
        m.presetNameText.await { it == "Name lib-21" }
        m.currentUserFlow.await { it != null }
        // Loading a placeholder first means the later check passes only if the settings update
        // loads this preset again.
        DspRenderer.loadPreset("<none/>")
        koin.get<AppSettingsRepo>().updateEditorPlayerSettings(true)
        eventually { DspRenderer.presetXml?.contains("Name lib-21") == true }
    }

    @Test
    fun saveTapAndPresetSharedReachAnalytics() = runBlocking<Unit> {
        val m = model(PresetEditing("lib-1", published = false))
        m.saveButtonState.await { it == EditorSaveButtonState.LIBRARY }
        // LIBRARY is awaited first so that the recorded destination is library; together, the two
        // log calls must produce both the Save Button Tap and the Preset Shared event.
        m.logSaveButtonParameters()
        m.logSaveContextMenuParameter()
        eventually {
            MixpanelStub.events.any { it.name == "Save Button Tap" && it.properties["destination"] == "library" } &&
                MixpanelStub.events.any { it.name == "Preset Shared" }
        }
    }

    @Test
    fun withPluggedPedal_saveButtonStateFollowsArgsAndConnection_andAddPedalEditorToLibrary() = runBlocking<Unit> {
        // Setting neuro.pedals while Koin is running plugs in pedal-h4 for this test. The save
        // state then depends on both the args and the connection.
        System.setProperty("neuro.pedals", "240:pedal-h4")
        try {
            model(PresetEditing("lib-1", published = false)).saveButtonState.await { it == EditorSaveButtonState.LIBRARY_CONNECTED }
            model(PresetEditing("pub-1", published = true)).saveButtonState.await { it == EditorSaveButtonState.PEDAL_CONNECTED }
            // A slot index in the args gives PEDAL_SLOT, while the same pedal without one gives
            // PEDAL_CONNECTED.
            model(PedalEditing("pedal-h4", slotIndex = 2)).saveButtonState.await { it == EditorSaveButtonState.PEDAL_SLOT }

            val m = model(PedalEditing("pedal-h4"))
            m.saveButtonState.await { it == EditorSaveButtonState.PEDAL_CONNECTED }
            m.editor.await { it != null }
            m.onNewPresetNameChanged("From pedal")
            // Save-as from a pedal editor must add a library preset for the pedal's product, 240.
            m.onPopupSaveAsClick(DefaultClipSettings(null, null, null))
            val added = library.getPresetsByParentId(user.id).await { list -> list.any { it.name == "From pedal" } }
            assertEquals(240, added.first { it.name == "From pedal" }.pedalInfo.productId)
        } finally {
            // The property is cleared in finally, so a failure does not leave the pedal plugged in
            // for later classes.
            System.clearProperty("neuro.pedals")
        }
    }
}
