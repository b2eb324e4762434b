/*
 * Runs the local storages for pedals, presets, preset folders, profiles and rate-app data against
 * real databases under a temporary user.home. The checks cover merges, id changes, soft deletes
 * and lookups. The home is set in init, so it is in place before any storage is created. Because
 * JUnit makes a new instance per test method, each test gets its own directory.
 */
package com.fentatec.neuromultiplatform.data.storage

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import com.fentatec.neuromultiplatform.data.repo.AppSettingsRepoImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal.PedalLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset.PresetLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder.PresetsFolderLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.profile.ProfileLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorageImpl
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.entities.rate_app.RateAppRequestState
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LocalStoragesTest {
    init {
        System.setProperty("user.home", Files.createTempDirectory("h2-storages").toString())
    }

    /**
     * Every type shares id t1 and product 240, so calling type with a new name gives the same type
     * renamed.
     */
    private fun type(name: String) = PedalTypeDBTO().apply { id = "t1"; productId = 240; this.name = name }
    /**
     * A pedal always has id p1. creatorId is u1 only when a type is given, so pedal() alone has no
     * creator, name or type.
     */
    private fun pedal(name: String = "", type: PedalTypeDBTO? = null) =
        PedalDBTO().apply { id = "p1"; this.name = name; creatorId = "u1".takeIf { type != null }; pedalType = type }

    @Test
    fun pedalStorageMergesUpdatesReplacesChangedTypesAndSoftDeletes() = runBlocking {
        val storage = PedalLocalStorageImpl()
        storage.addPedal(pedal("Mercury", type("Old")))
        // The update carries only remoteId. The stored pedal keeps its name, creator and type from
        // addPedal, so update merges instead of overwriting with empty fields.
        storage.update(persistentListOf(pedal().apply { remoteId = "r1" }))
        var stored = storage.getPedalById("p1").first()!!
        assertEquals(listOf("Mercury", "u1", "r1", "Old"), listOf(stored.name, stored.creatorId, stored.remoteId, stored.pedalType?.name))

        // Replaces the stored t1 type, so the pedal's type name becomes Renamed.
        storage.updatePedalTypes(persistentListOf(type("Renamed")))
        // updateId sets remoteId to r2 while the local id stays p1, as the later assert shows.
        storage.updateId(pedal("Mercury", type("Renamed")), "r2")
        // The deleted pedal is still returned by getPedalsByCreatorId with deleted set, so
        // deletion here is soft.
        storage.markPedalAsDeleted(pedal("Mercury", type("Renamed")).apply { remoteId = "r2" })
        stored = storage.getPedalsByCreatorId("u1").first().single()
        assertEquals(listOf("p1", "r2", "Renamed", true), listOf(stored.id, stored.remoteId, stored.pedalType?.name, stored.deleted))
    }

    @Test
    fun presetAndFolderStoragesMoveIdsAndSoftDelete() = runBlocking {
        val presets = PresetLocalStorageImpl()
        fun preset(id: String) = LibraryPresetDBTO().apply { this.id = id; parentId = "f1"; creatorId = "u1" }
        presets.createPreset(preset("local"))
        // For presets, updateId replaces the id itself: the record is afterwards found as remote,
        // not local.
        presets.updateId(preset("local"), "remote")
        // The record is kept: it still turns up by parent and by owner, with isDeleted true.
        presets.markPresetAsDeleted(preset("remote"))
        val stored = presets.getPresetsByParentId("f1").first().single()
        assertEquals("remote" to true, stored.id to stored.isDeleted)
        assertEquals(listOf("remote"), presets.getPresetsByOwnerId("u1").first().map { it.id })

        val folders = PresetsFolderLocalStorageImpl()
        fun folder() = PresetsFolderDBTO().apply { id = "f1"; parentId = "root"; name = "Live" }
        folders.createFolder(folder())
        // Unlike presets, folders keep id f1 and store the new id as remoteId.
        folders.updateId(folder(), "rf1")
        folders.markFolderAsDeleted(folder().apply { remoteId = "rf1" })
        val storedFolder = folders.getFolderByParentId("root").first().single()
        assertEquals(listOf("f1", "rf1", true), listOf(storedFolder.id, storedFolder.remoteId, storedFolder.deleted))
        // deleteById removes the folder outright, unlike markFolderAsDeleted, so the parent query
        // becomes empty.
        folders.deleteById("f1")
        assertTrue(folders.getFolderByParentId("root").first().isEmpty())
    }

    @Test
    fun profileFollowsCurrentUserId() = runBlocking {
        val settings = AppSettingsRepoImpl()
        val profiles = ProfileLocalStorageImpl(appSettingsRepo = settings)
        // Both users are saved. Which one getCurrentUser gives depends only on the current user id
        // in settings.
        profiles.saveUserData(User("u1", "alice", logged = true))
        profiles.saveUserData(User("u2", "bob"))
        settings.setCurrentUser("u1")
        // The profile flow may emit null or stale data before the settings change reaches it. Each
        // check waits for a matching value, and the timeout stops a hang.
        withTimeout(30_000) {
            assertEquals(User("u1", "alice", logged = true), profiles.getCurrentUser().first { it != null })
            settings.setCurrentUser("u2")
            profiles.getCurrentUser().first { it?.username == "bob" }
        }
        // Without this line the block would return the last user found, making the test method
        // non-void, which JUnit does not run.
        Unit
    }

    @Test
    fun rateAppTriggersAndResultAreStored() = runBlocking {
        val storage = RateAppTriggerLocalStorageImpl(Dispatchers.IO)
        storage.updateLikes(3)
        storage.updateBurns(2)
        val date = LocalDateTime(2024, 5, 1, 12, 0)
        storage.setRateAppResult(RateAppRequestState.Result.ShownNo(date))
        // The second result replaces the first, so only shown_yes is read back.
        storage.setRateAppResult(RateAppRequestState.Result.ShownYes(date))
        val info = storage.getRateAppInfo()
        assertEquals(3 to 2, info.rateAppTriggersValues!!.likes to info.rateAppTriggersValues!!.burns)
        assertEquals("shown_yes", info.rateAppResultInfo!!.rateAppResult)
        // The expected timestamp reads the date as UTC in epoch milliseconds, so it does not
        // depend on the machine's time zone.
        assertEquals(date.toInstant(TimeZone.UTC).toEpochMilliseconds(), info.rateAppResultInfo!!.lastRateAppTimestampInMs)
    }
}
