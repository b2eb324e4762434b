package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The hardware options editor with the values read from the pedal, read repeatedly while collected. */
class GetPedalCurrentStateHardwareOptionsEditorUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    fun execute(pedalId: String, productId: Int): Flow<NewEditor> = pedalRepo.observeHardwareOptionsEditor(pedalId, productId)
}
