package com.fentatec.neuromultiplatform.domain.usecases.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor
import com.fentatec.neuromultiplatform.domain.interfaces.GlobalEditorRepo
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetCurrentGlobalEditorUseCase : KoinComponent {
    private val globalEditorRepo = get<GlobalEditorRepo>()

    fun execute(): StateFlow<GlobalEditor?> = globalEditorRepo.globalEditor
}

/** Opens [editor] as the app's global editor for what the screen [args] name. */
class InitializeGlobalEditorUseCase : KoinComponent {
    private val globalEditorRepo = get<GlobalEditorRepo>()

    fun execute(args: EditorScreenArgs, editor: NewEditor, preset: Preset? = null) {
        globalEditorRepo.setGlobalEditor(
            when (args) {
                is EditorScreenArgs.PresetEditing -> GlobalEditor(editor, presetId = args.presetId, presetName = preset?.name)
                is EditorScreenArgs.PedalEditing -> GlobalEditor(editor, pedalId = args.pedalId, presetName = args.presetName)
                is EditorScreenArgs.HubEditing -> GlobalEditor(editor, args.pedalId, args.presetId, preset?.name)
            }
        )
    }
}

/** Puts the changed [editor] (and the preset it was saved as) into the global editor. */
class UpdateGlobalEditorUseCase : KoinComponent {
    private val globalEditorRepo = get<GlobalEditorRepo>()

    fun execute(editor: NewEditor, preset: Preset? = null) {
        val current = globalEditorRepo.globalEditor.value
        globalEditorRepo.setGlobalEditor(
            current?.copy(editor = editor, presetName = preset?.name ?: current.presetName)
                ?: GlobalEditor(editor, presetId = preset?.id, presetName = preset?.name)
        )
    }
}

/** Closes the global editor if it is the one of [pedalId] / [presetId] (any one when both are null). */
class CloseGlobalEditorUseCase : KoinComponent {
    private val globalEditorRepo = get<GlobalEditorRepo>()

    fun execute(pedalId: String? = null, presetId: String? = null) {
        val current = globalEditorRepo.globalEditor.value ?: return
        if ((pedalId == null || current.pedalId == pedalId) && (presetId == null || current.presetId == presetId)) {
            globalEditorRepo.setGlobalEditor(null)
        }
    }
}
