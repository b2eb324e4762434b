/*
 * Applies hardware option values by calling updatePedalValue for each key and value pair in list
 * order. An empty list makes no calls.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditorUpdateScope
import kotlinx.collections.immutable.ImmutableList

internal class PedalValuesHardwareOptionsUpdate(
    private val actionEffects: ImmutableList<Pair<String, Long>>,
) : (NewEditorUpdateScope) -> Unit {
    override fun invoke(update: NewEditorUpdateScope) {
        actionEffects.forEach { (attrKey, value) ->
            update.updatePedalValue(attrKey, value)
        }
    }
}
