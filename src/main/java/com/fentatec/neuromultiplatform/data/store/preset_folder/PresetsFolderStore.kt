/*
 * Wraps folder storage so that reads of a parent's child folders skip folders marked deleted.
 */
package com.fentatec.neuromultiplatform.data.store.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder.PresetsFolderLocalStorage
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Library folders as stored locally; folders marked as deleted are left out. */
class PresetsFolderStore(private val presetsFolderLocalStorage: PresetsFolderLocalStorage) {
    /**
     * Filtering runs on every emission, so a newly marked folder drops out of the next list. A
     * parent whose folders are all deleted yields an empty list.
     */
    fun getFoldersByParentId(parentId: String): Flow<ImmutableList<PresetsFolderDBTO>> =
        presetsFolderLocalStorage.getFolderByParentId(parentId).map { list -> list.filterNot { it.deleted }.toImmutableList() }
}
