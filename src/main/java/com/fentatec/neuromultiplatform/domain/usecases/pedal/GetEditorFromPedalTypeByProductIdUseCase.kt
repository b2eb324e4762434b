package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The product's editor holding the given pedal values (e.g. those of a hub scene). */
class GetEditorFromPedalTypeByProductIdUseCase : KoinComponent {
    private val pedalTypeRepo = get<PedalTypeRepo>()

    fun execute(productId: Int, data: Map<String, Long>): NewEditor? =
        pedalTypeRepo.getEditor(productId)?.let { editor -> editor.updateValueMap(data.filterKeys { it in editor.parameters }) }
}
