package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The pedal's current sound, read from it once; null when it is not plugged in. */
class GetEditorFromPedalUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    suspend fun execute(pedalId: String): NewEditor? = pedalRepo.readEditor(pedalId)
}
