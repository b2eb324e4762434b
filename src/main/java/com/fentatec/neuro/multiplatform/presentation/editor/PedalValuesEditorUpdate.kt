/*
 * Editor update that writes each parameter id and value pair into the update scope in list order.
 * A repeated id is applied after its earlier entries.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditorUpdateScope
import kotlinx.collections.immutable.ImmutableList

internal class PedalValuesEditorUpdate(
  private val pedalValues: ImmutableList<Pair<String, Long>>,
) : (NewEditorUpdateScope) -> Unit {

  override fun invoke(scope: NewEditorUpdateScope) {
    pedalValues.forEach { (parameterId, value) ->
      scope.updatePedalValue(
        parameterId = parameterId,
        pedalValue = value
      )
    }
  }
}
