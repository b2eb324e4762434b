/*
 * Pauses pedal read-back through PedalRepo, so values being sent are not overwritten by older
 * read-back values.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PauseReadbackUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    fun execute() = pedalRepo.pauseReadback()
}
