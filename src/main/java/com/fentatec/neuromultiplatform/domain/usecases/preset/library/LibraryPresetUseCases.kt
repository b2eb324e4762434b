/*
 * Passes library preset queries straight through to LibraryPresetsRepo as flows: one preset by id,
 * which may emit null, and the immutable list of presets under a parent id. Collectors get every
 * emission of the repository without filtering.
 */
package com.fentatec.neuromultiplatform.domain.usecases.preset.library

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetLibraryPresetsByIdUseCase : KoinComponent {
    private val libraryPresetsRepo = get<LibraryPresetsRepo>()

    fun execute(presetId: String): Flow<Preset?> = libraryPresetsRepo.getPresetById(presetId)
}

class GetLibraryPresetsByParentIdUseCase : KoinComponent {
    private val libraryPresetsRepo = get<LibraryPresetsRepo>()

    fun execute(parentId: String): Flow<ImmutableList<Preset>> = libraryPresetsRepo.getPresetsByParentId(parentId)
}
