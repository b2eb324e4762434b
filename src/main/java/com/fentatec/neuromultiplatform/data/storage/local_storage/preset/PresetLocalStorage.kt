/*
 * Declares local storage for library presets. It covers the selected preset id and flows by id,
 * parent folder or owner. Suspending writes create, update, change ids, mark deleted, delete and
 * clear. PresetStore reads through it and drops presets marked deleted.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

interface PresetLocalStorage {
    fun getSelectedPresetId(): Flow<String>
    fun setSelectedPresetId(presetId: String)
    fun getPreset(presetId: String): Flow<LibraryPresetDBTO?>
    fun getPresetsByParentId(parentId: String): Flow<ImmutableList<LibraryPresetDBTO>>
    fun getPresetsByOwnerId(ownerId: String): Flow<ImmutableList<LibraryPresetDBTO>>
    suspend fun createPreset(preset: LibraryPresetDBTO): Result<Unit>
    suspend fun update(presets: ImmutableList<LibraryPresetDBTO>): Result<String>
    suspend fun updateId(preset: LibraryPresetDBTO, newId: String)
    suspend fun markPresetAsDeleted(preset: LibraryPresetDBTO)
    suspend fun deleteById(presetId: String): Result<String>
    suspend fun deleteAll()
    suspend fun clear()
}
