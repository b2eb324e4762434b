package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

class EditorScreenModelSpecialInlinedFlatMapLatestClosure(
    private val model: EditorScreenModel,
) : suspend (FlowCollector<Any?>, String) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, currentUserId: String) {
        val libraryPresets = model.getLibraryPresetsByParentIdUseCase.execute(currentUserId)
        val folders = model.getPresetsFoldersByParentIdUseCase.execute(currentUserId)
        val folderPresets = EditorScreenModelLibraryPresetsLambdaInlinedMapClosure8x1(folders)

        collector.emitAll(
            libraryPresets.combine(
                folderPresets,
                EditorScreenModelLibraryPresetsCombinedPresetsClosure1x1()
            )
        )
    }
}
