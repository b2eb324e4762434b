package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The pedal if it is plugged in over USB now. */
class GetUsbConnectedPedalUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    fun execute(pedalId: String): Pedal? = pedalRepo.getConnectedPedal(pedalId)?.takeIf { it.usb != null }
}
