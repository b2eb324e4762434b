/*
 * Shows the editor player 300 ms after launch by passing true to the player settings use case.
 * Cancelling during the wait prevents this.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ShowEditorPlayerAfterDelay(
    private val editorScreenModel: EditorScreenModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        editorScreenModel.updateEditorPlayerSettingsUseCase.execute(true)
    }
}
