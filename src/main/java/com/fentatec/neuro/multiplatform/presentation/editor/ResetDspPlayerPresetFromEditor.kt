/*
 * Resets the DSP player's preset to the editor currently held in the screen model, but only when
 * the effects list passed in is non-empty.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

internal class ResetDspPlayerPresetFromEditor(
  private val effectsList: ImmutableList<Pair<String, Long>>,
  private val screenModel: EditorScreenModel,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    if (effectsList.isNotEmpty()) {
      screenModel.dspPlayerScreenModel.resetPreset(
        editor = screenModel.editorStateFlow.value?.second
      )
    }
  }
}
