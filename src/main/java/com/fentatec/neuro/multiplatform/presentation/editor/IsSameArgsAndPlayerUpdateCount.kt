/*
 * Treats two EditorPlayerData values as the same when both args and the editor player update count
 * match. All other fields are ignored.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

internal object IsSameArgsAndPlayerUpdateCount : (EditorPlayerData, EditorPlayerData) -> Boolean {

    override fun invoke(old: EditorPlayerData, new: EditorPlayerData): Boolean {
        return old.args == new.args && old.playerSettings.editorPlayerUpdateCount == new.playerSettings.editorPlayerUpdateCount
    }
}
