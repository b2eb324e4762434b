package com.fentatec.neuromultiplatform.domain.entities.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor

/** The editor currently open in the app, shared between screens. */
data class GlobalEditor(
    val editor: NewEditor,
    val pedalId: String? = null,
    val presetId: String? = null,
    val presetName: String? = null,
)
