/*
 * Hands a pedal id and an editor to PedalRepo.sendAll.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Sends every value of the editor to the pedal. */
class SendAllUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    /**
     * Suspends until the repo returns; nothing is caught here, so any exception reaches the
     * caller.
     */
    suspend fun execute(pedalId: String, editor: NewEditor) = pedalRepo.sendAll(pedalId, editor)
}
