/*
 * Filters presets marked deleted out of local-storage reads and saves single presets through the
 * bulk update.
 */
package com.fentatec.neuromultiplatform.data.store.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset.PresetLocalStorage
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Library presets as stored locally; presets marked as deleted are left out. */
class PresetStore(private val presetLocalStorage: PresetLocalStorage) {
    /**
     * A preset marked deleted reads as null, the same as a missing one.
     */
    fun getPreset(presetId: String): Flow<LibraryPresetDBTO?> =
        presetLocalStorage.getPreset(presetId).map { it?.takeUnless { p -> p.isDeleted } }

    fun getPresetsByParentId(parentId: String): Flow<ImmutableList<LibraryPresetDBTO>> =
        presetLocalStorage.getPresetsByParentId(parentId).map { list -> list.filterNot { it.isDeleted }.toImmutableList() }

    /**
     * Wraps the preset in a one-element list and returns the storage's Result unchanged.
     */
    suspend fun save(preset: LibraryPresetDBTO) = presetLocalStorage.update(persistentListOf(preset))
}
