/*
 * Exposes the repo's flow of the user's pedals as it is.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetCurrentUserPedalsUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    /**
     * The repo emits non-null lists; the nullable element type only widens the declared type.
     */
    fun execute(): Flow<List<Pedal>?> = pedalRepo.getPedals()
}
