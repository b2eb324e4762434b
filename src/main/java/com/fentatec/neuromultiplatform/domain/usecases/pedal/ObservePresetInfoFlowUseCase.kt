/*
 * Maps the repo's pedal list to live info for a single pedal id.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuro.multiplatform.presentation.editor.UiEditablePedalInfo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The pedal's live info (its current preset slot), while it is known. */
class ObservePresetInfoFlowUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    /**
     * Emits null when no pedal has the id. distinctUntilChanged drops any value equal to the
     * previous one, so changes to other pedals in the list do not re-emit.
     */
    fun execute(pedalId: String): Flow<UiEditablePedalInfo?> =
        pedalRepo.getPedals().map { pedals -> pedals.firstOrNull { it.id == pedalId }?.let(::UiEditablePedalInfo) }
            .distinctUntilChanged()
}
