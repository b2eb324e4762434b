package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The hardware options block the pedal answers to its read command, read repeatedly while collected. */
class GetHardwareOptionsUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    fun execute(pedalId: String, type: HardwareOptionsReadCommandType): Flow<ByteArray> =
        pedalRepo.observeHardwareOptions(pedalId, type)
}
