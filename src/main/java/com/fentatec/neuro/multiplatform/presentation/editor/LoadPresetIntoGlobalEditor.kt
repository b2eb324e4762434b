package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

/**
 * Loads a preset (published or library) using the appropriate use case [EditorScreenModel.getPublishedPresetByIdUseCase]
 * or [EditorScreenModel.getLibraryPresetsByIdUseCase], then converts the domain object into an editor model via
 * [EditorScreenModel.getEditorFromPresetUseCase] and initializes the global editor via
 * [EditorScreenModel.initializeGlobalEditorUseCase].
 *
 * If the preset cannot be loaded (no value), nothing is initialized.
 */
internal class LoadPresetIntoGlobalEditor(
    private val args: EditorScreenArgs,
    private val model: EditorScreenModel,
    private val presetId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws for any args other than PresetEditing, so this may run only during
        // preset editing.
        val preset = if ((args as EditorScreenArgs.PresetEditing).published) {
            when (val result = model.getPublishedPresetByIdUseCase.execute(presetId)) {
                is Result.Success -> result.value
                is Result.Error -> null
            }
        } else {
            // Only the first library emission is used and later changes are not followed. An empty
            // flow leaves the preset null, so nothing is initialized.
            model.getLibraryPresetsByIdUseCase.execute(presetId).firstOrNull()
        }

        if (preset != null) {
            val editorPreset = model.getEditorFromPresetUseCase.execute(preset)
            model.initializeGlobalEditorUseCase.execute(args, editorPreset, preset)
        }
    }
}
