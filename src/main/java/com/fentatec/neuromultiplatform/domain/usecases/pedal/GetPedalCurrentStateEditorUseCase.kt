/*
 * Observes the pedal's current sound as an editor by passing the pedal id to
 * PedalRepo.observeEditor.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetPedalCurrentStateEditorUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    /**
     * Emits null whenever the repo does, and, under PedalRepo's contract, gives no read-back
     * values while read-back is paused.
     */
    fun execute(pedalId: String): Flow<NewEditor?> = pedalRepo.observeEditor(pedalId)
}
