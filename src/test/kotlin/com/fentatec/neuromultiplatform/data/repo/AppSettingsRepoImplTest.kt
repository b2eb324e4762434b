/*
 * Exercises the app settings repository against real Realm files. Its setters must read back
 * through the stored record and its flows, and clearing must reset the session. Writes given
 * before any record exists must create one, the schema migration must run only for the newer of
 * two old versions, and a file with a damaged header must be replaced on open. Each test first
 * points user.home at a new temporary directory, before any repo or Realm is opened.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppConfigDBTO
import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import com.fentatec.neuromultiplatform.data.db.models.TrsSettingsDBTO
import com.fentatec.neuromultiplatform.data.db.models.toEntity
import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.entities.app_config.UpdateStatus
import com.fentatec.neuromultiplatform.domain.interfaces.DSPLibraryState
import com.fentatec.neuromultiplatform.domain.interfaces.EditorTrsMode
import com.fentatec.neuromultiplatform.infrastructure.file.NativeFile
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.ext.query
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.RandomAccessFile
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AppSettingsRepoImplTest {
    /**
     * The property is never restored, so it keeps the latest temp directory for the rest of the
     * JVM.
     */
    private fun newHome() = System.setProperty("user.home", Files.createTempDirectory("h2-settings").toString())

    @Test
    fun settersReachTheStoredRecordAndItsFlows() = runBlocking {
        newHome()
        val repo = AppSettingsRepoImpl()
        repo.setCurrentUser("u1")
        repo.setSessionToken("token")
        repo.setIsGuest(false)
        repo.setNotificationPermissionAsked(true)
        repo.removeOnboarding()
        repo.removeShortOnboarding()
        repo.removeSoundCheckOnboarding()
        repo.setNewsLetterSubscriptionInfoOnPedal(true)
        repo.setNewsLetterSubscriptionInfoOnProfile(true)
        val trs = PedalTrsSettings(phaseInvert = true, channelInvert = true, volume = 0.5f)
        repo.setTrsCalibrationSettings(trs)
        val config = AppConfig("2.0", "1.5", "hi", true, true, UpdateStatus.CRITICAL_UPDATE, listOf("admin"))
        repo.setAppConfig(config)
        // setDeviceId takes no value. The id is produced by the repo, so it is read back and only
        // checked for being non-empty.
        repo.setDeviceId()

        val stored = repo.getAppSettings().first()
        assertTrue(stored.deviceId!!.isNotEmpty())
        // The expected record reuses the stored deviceId because it cannot be known ahead.
        // Equality then checks every other field against the setters above.
        assertEquals(AppSettings("token", "u1", stored.deviceId, false, false, false, true, true, false, true, trs, config), stored)
        assertEquals(false, repo.getIsGuest().first())
        assertEquals(true, repo.getIsNotificationPermissionAsked().first())
        assertEquals(true, repo.getIsBannerShowed().first())
        assertEquals(trs, repo.trsCalibrationSettings.first())
        assertEquals(stored.deviceId, repo.deviceId.first())

        // After clear only these three session fields are asserted. The other settings are not
        // checked either way.
        repo.clear()
        val cleared = repo.getAppSettings().first()
        assertTrue(cleared.isGuest)
        assertNull(cleared.currentUserId)
        assertNull(cleared.sessionToken)

        repo.updateEditorPlayerSettings(true)
        // After true and then false, the expected count is 1, not 2, and isPlayerShowed follows
        // the last call.
        repo.updateEditorPlayerSettings(false)
        assertEquals(EditorPlayerSettings(editorPlayerUpdateCount = 1, isPlayerShowed = false), repo.editorPlayerSettings.first())
        repo.switchCurrentEditorTrsMode(EditorTrsMode.TRS)
        assertEquals(EditorTrsMode.TRS, repo.getCurrentEditorTrsMode().first())
        // Linux/macOS report the DSP library as loaded; Windows follows the state that was set
        repo.setDSPLibraryState(DSPLibraryState.Loading)
        assertEquals(DSPLibraryState.LoadedSuccessfully, repo.getDSPLibraryState().first())
    }

    @Test
    fun trsSettingsAndConfigGivenBeforeAnyRecordAreStored() {
        newHome()
        // Opens the AppSettings realm directly with the three model classes, without the repo, so
        // the write transactions below run against an empty database.
        val realm = Realm.open(createRealmConfiguration("AppSettings", setOf(AppSettingsDBTO::class, TrsSettingsDBTO::class, AppConfigDBTO::class)))
        // the repo's writes when they come before its first record exists
        val trs = PedalTrsSettings(phaseInvert = true, channelInvert = false, volume = 0.25f)
        // The transaction object is passed as a write block. With no record present it must create
        // one, since single() fails on zero or several records.
        realm.writeBlocking(SetTrsCalibrationSettingsWrite(trs))
        assertEquals(trs, realm.query<AppSettingsDBTO>().find().single().toEntity().trsSettings)
        // Removing the record makes the config write start again from an empty database.
        realm.writeBlocking { delete(query<AppSettingsDBTO>()) }
        val config = AppConfig("3.0", "2.0", "", false, true, UpdateStatus.CRITICAL_UPDATE, listOf("a"))
        realm.writeBlocking(SetAppConfigWrite(config))
        assertEquals(config, realm.query<AppSettingsDBTO>().find().single().toEntity().appConfig)
        realm.close()
    }

    @Test
    fun migrationRunsOnlyFromSchemaVersionsAfter41() = runBlocking {
        // 42 expects the migration to run and 41 does not. Each run writes the same record at that
        // schema version into a new home.
        for ((oldVersion, migrated) in listOf(42L to true, 41L to false)) {
            newHome()
            // The file gets the name AppSettings in the default DB directory with the given
            // schemaVersion, so the repo created below finds a file already at that version.
            val old = RealmConfiguration.Builder(setOf(AppSettingsDBTO::class, TrsSettingsDBTO::class, AppConfigDBTO::class))
                .directory(NativeFile.default().defaultDBPath()).name("AppSettings").schemaVersion(oldVersion).build()
            Realm.open(old).apply {
                // Both set flags are the opposite of what the migration yields, so each assert
                // shows whether it ran.
                writeBlocking { copyToRealm(AppSettingsDBTO().apply { notificationPermissionAsked = true; showShortOnboarding = false }) }
                close()
            }
            val settings = AppSettingsRepoImpl().getAppSettings().first()
            assertEquals(!migrated, settings.isNotificationPermissionAsked)
            assertEquals(migrated, settings.showShortOnboarding)
            // showSoundCheckOnboarding keeps its default in the old record. It is expected true
            // without migration and false with it.
            assertEquals(!migrated, settings.showSoundCheckOnboarding)
        }
    }

    @Test
    fun safeOpenReplacesAFileOfAnUnsupportedFormat() {
        newHome()
        val config = createRealmConfiguration("Safe", setOf(PresetsFolderDBTO::class))
        Realm.open(config).apply {
            writeBlocking { copyToRealm(PresetsFolderDBTO().apply { id = "f1" }) }
            close()
        }
        // file format version bytes of the Realm file header
        RandomAccessFile(config.path, "rw").use { it.seek(20); it.write(byteArrayOf(1, 1)) }
        // The damaged file is expected to be replaced, so the reopened realm is empty: the f1
        // folder is gone and the count is 0.
        val realm = openRealmSafely(config)
        assertEquals(0L, realm.query<PresetsFolderDBTO>().count().find())
        realm.close()
    }
}
