package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

//pairs the screen args with the pedal so the save button state can be derived from both
private class ScreenArgsPedalPairMapper(): suspend (EditorScreenArgs?, Pedal?) -> Pair<EditorScreenArgs?, Pedal?>  {
    /**
     * Both values pass through unchanged, nulls included. No filtering happens here.
     */
    override suspend fun invoke(screenArgs: EditorScreenArgs?, pedal: Pedal?): Pair<EditorScreenArgs?, Pedal?> = Pair(screenArgs,pedal)
}
