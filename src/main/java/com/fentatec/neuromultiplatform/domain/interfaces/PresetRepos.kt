package com.fentatec.neuromultiplatform.domain.interfaces

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.PresetFolder
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

/** The user's preset library (local). */
interface LibraryPresetsRepo {
    fun getPresetById(presetId: String): Flow<Preset?>
    fun getPresetsByParentId(parentId: String): Flow<ImmutableList<Preset>>
    suspend fun createPreset(preset: Preset): Result<Preset>
    suspend fun updatePreset(preset: Preset): Result<Preset>
}

/** Folders of the preset library, each with its presets. */
interface PresetsFolderRepo {
    fun getFoldersByParentId(parentId: String): Flow<ImmutableList<PresetFolder>>
}

/** Presets published on the community server. */
interface PublishedPresetRepo {
    suspend fun getPresetById(presetId: String): Result<Preset>
}
