package com.fentatec.neuromultiplatform.domain.interfaces

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor
import kotlinx.coroutines.flow.StateFlow

/** The one editor open app-wide (library preset, published preset, pedal or hub pedal). */
interface GlobalEditorRepo {
    val globalEditor: StateFlow<GlobalEditor?>
    fun setGlobalEditor(editor: GlobalEditor?)
}

/** Editor state shared between editor screens: the pedal-memory preset copied for pasting. */
interface EditorRepo {
    var copiedPreset: Preset?
}
