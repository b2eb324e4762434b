/*
 * Streams the folders under a parent, each with its non-deleted presets converted for the current
 * user. A new folder list cancels the previous per-folder flows. Each folder's presets are
 * combined with the current user, so a change to any folder's presets or to the user re-emits the
 * whole list. The work runs on the given dispatcher.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.store.preset.PresetStore
import com.fentatec.neuromultiplatform.data.store.preset_folder.PresetsFolderStore
import com.fentatec.neuromultiplatform.domain.entities.PresetFolder
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PresetsFolderRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

class PresetsFolderRepoImpl(
    private val presetsFolderStore: PresetsFolderStore,
    private val presetStore: PresetStore,
    private val appSettingsRepo: AppSettingsRepo,
    private val profileRepo: ProfileRepo,
    private val dispatcher: CoroutineDispatcher,
) : PresetsFolderRepo {

    /**
     * An empty folder list emits an empty list directly, because combine over no flows completes
     * without emitting.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun getFoldersByParentId(parentId: String): Flow<ImmutableList<PresetFolder>> =
        presetsFolderStore.getFoldersByParentId(parentId).flatMapLatest { folders ->
            if (folders.isEmpty()) return@flatMapLatest flowOf(persistentListOf())
            // A folder whose parentId is null gets an empty string instead.
            val withPresets = folders.map { folder ->
                presetStore.getPresetsByParentId(folder.id).combine(profileRepo.getCurrentUser()) { presets, user ->
                    PresetFolder(folder.id, folder.name, folder.parentId.orEmpty(), presets.map { it.toPreset(user) }.toImmutableList())
                }
            }
            // combine waits until every folder's flow has emitted once. It then re-emits the full
            // list, in the folders' order, on each change.
            combine(withPresets) { it.toList().toImmutableList() }
        }.flowOn(dispatcher)
}
