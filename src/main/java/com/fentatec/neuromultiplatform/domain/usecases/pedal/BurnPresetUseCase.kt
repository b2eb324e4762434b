package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Stores the pedal's current sound in a preset slot under a name. */
class BurnPresetUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    suspend fun execute(pedalId: String, slotIndex: Int, presetName: String) =
        pedalRepo.burnPreset(pedalId, slotIndex, presetName)
}
