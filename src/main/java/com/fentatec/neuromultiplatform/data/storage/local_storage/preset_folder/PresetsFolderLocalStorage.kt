/*
 * Declares local storage for preset folders. Flows observe one folder or a parent's child folders,
 * and suspending writes create, update, change ids, mark deleted, delete and clear.
 * PresetsFolderStore drops folders marked deleted.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

interface PresetsFolderLocalStorage {
    fun getFolder(folderId: String): Flow<PresetsFolderDBTO>
    fun getFolderByParentId(parentId: String): Flow<ImmutableList<PresetsFolderDBTO>>
    suspend fun createFolder(folder: PresetsFolderDBTO): Result<Unit>
    suspend fun update(folders: ImmutableList<PresetsFolderDBTO>): Result<String>
    suspend fun updateId(folder: PresetsFolderDBTO, newId: String)
    suspend fun markFolderAsDeleted(folder: PresetsFolderDBTO)
    suspend fun deleteById(folderId: String): Result<String>
    suspend fun deleteAll()
    suspend fun clear()
}
