/*
 * Exposes the folders under a parent id as a flow of immutable lists taken directly from
 * PresetsFolderRepo, so each list the repository emits reaches collectors without mapping or
 * filtering.
 */
package com.fentatec.neuromultiplatform.domain.usecases.presets_folder

import com.fentatec.neuromultiplatform.domain.entities.PresetFolder
import com.fentatec.neuromultiplatform.domain.interfaces.PresetsFolderRepo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetPresetsFoldersByParentIdUseCase : KoinComponent {
    private val presetsFolderRepo = get<PresetsFolderRepo>()

    fun execute(parentId: String): Flow<ImmutableList<PresetFolder>> = presetsFolderRepo.getFoldersByParentId(parentId)
}
