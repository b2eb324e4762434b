/*
 * Streams a user's presets. The library presets and the presets reached through the user's folders
 * are combined, each combined list is emitted, and this continues until the combined flow ends.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

class LibraryPresetsByUserIdTransform(
    private val model: EditorScreenModel,
) : suspend (FlowCollector<ImmutableList<Preset>>, String) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ImmutableList<Preset>>, currentUserId: String) {
        // Both lookups use the current user id as the parent id.
        val libraryPresets = model.getLibraryPresetsByParentIdUseCase.execute(currentUserId)
        val folders = model.getPresetsFoldersByParentIdUseCase.execute(currentUserId)
        val folderPresets = FolderPresetsFlow(folders)

        // combine waits for at least one value from each flow before the first emission. After
        // that, it re-emits whenever either flow changes.
        collector.emitAll(
            libraryPresets.combine(
                folderPresets,
                ConcatPresetListsMapper()
            )
        )
    }
}
