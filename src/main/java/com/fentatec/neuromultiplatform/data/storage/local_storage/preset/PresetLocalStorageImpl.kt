/*
 * Stores library presets and their pedal info in a Realm database named "Preset". Reads are
 * exposed as flows and writes as suspend calls, both passed on to the synchronization base class.
 * The selected preset id is kept only in memory. Id changes and soft deletes first change the
 * passed object, then give its previous id to updateObjectId.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalInfoDBTO
import com.fentatec.neuromultiplatform.data.storage.LocalStorageForSynchronization
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.result.Result

import io.realm.kotlin.migration.AutomaticSchemaMigration
import io.realm.kotlin.migration.RealmMigration

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The default migration has an empty block, so schema changes rely on automatic migration unless a
 * caller passes its own.
 */
class PresetLocalStorageImpl(
    migration: RealmMigration = AutomaticSchemaMigration {}
) : LocalStorageForSynchronization<LibraryPresetDBTO>(
    createRealmConfiguration(
        "Preset",
        setOf(LibraryPresetDBTO::class, PedalInfoDBTO::class),
        migration
    )
), PresetLocalStorage {

    // Collectors get the initial value until setSelectedPresetId is called, and the value is not
    // persisted.
    private val selectedPresetIdFlow: MutableStateFlow<String> = MutableStateFlow("")

    override fun getSelectedPresetId(): Flow<String> {
        return selectedPresetIdFlow
    }

    override fun setSelectedPresetId(presetId: String) {
        selectedPresetIdFlow.value = presetId
    }

    override fun getPreset(presetId: String): Flow<LibraryPresetDBTO?> {
        return getObjectByID<LibraryPresetDBTO>(presetId)
    }

    override fun getPresetsByParentId(parentId: String): Flow<ImmutableList<LibraryPresetDBTO>> {
        return getObjectByParameter<LibraryPresetDBTO>(
            "parentId = $0",
            parentId
        )
    }

    override fun getPresetsByOwnerId(ownerId: String): Flow<ImmutableList<LibraryPresetDBTO>> {
        // The owner is matched against the creatorId field.
        return getObjectByParameter<LibraryPresetDBTO>(
            "creatorId = $0",
            ownerId
        )
    }

    override suspend fun createPreset(preset: LibraryPresetDBTO): Result<Unit> {
        return addObject(preset)
    }

     override suspend fun update(presets: ImmutableList<LibraryPresetDBTO>): Result<String> {
         return updateObjects(presets)
     }

    override suspend fun updateId(preset: LibraryPresetDBTO, newId: String) {
        // The old id is captured before it is overwritten so updateObjectId can find the stored
        // record.
        val oldId = preset.id
        preset.id = newId

        updateObjectId(oldId, preset)
    }

    override suspend fun markPresetAsDeleted(preset: LibraryPresetDBTO) {
        // The id is not changed, so oldId equals the current id and the record is flagged rather
        // than removed.
        val oldId = preset.id
        preset.isDeleted = true
        updateObjectId(oldId, preset)
    }

    override suspend fun deleteById(presetId: String): Result<String> {
        return deleteObjectById<LibraryPresetDBTO>(presetId)
    }

    override suspend fun deleteAll() {
        deleteAllObjects<LibraryPresetDBTO>()
    }

    // Unlike deleteAll, this removes every object in the realm, including pedal info.
    override suspend fun clear() {
        realm.write {
            this.deleteAll()
        }
    }

}
