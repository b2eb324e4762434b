/*
 * In-memory holders for editor state: the global editor as an observable flow, and the last copied
 * preset as a plain field; neither is persisted.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor
import com.fentatec.neuromultiplatform.domain.interfaces.EditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.GlobalEditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GlobalEditorRepoImpl : GlobalEditorRepo {
    private val _globalEditor = MutableStateFlow<GlobalEditor?>(null)
    override val globalEditor: StateFlow<GlobalEditor?> = _globalEditor.asStateFlow()

    /**
     * Passing null clears the editor; setting a value equal to the current one emits nothing new.
     */
    override fun setGlobalEditor(editor: GlobalEditor?) {
        _globalEditor.value = editor
    }
}

class EditorRepoImpl(private val pedalTypeRepo: PedalTypeRepo) : EditorRepo {
    /**
     * Volatile, so a preset copied on one thread is seen by reads on another.
     */
    @Volatile
    override var copiedPreset: Preset? = null
}
