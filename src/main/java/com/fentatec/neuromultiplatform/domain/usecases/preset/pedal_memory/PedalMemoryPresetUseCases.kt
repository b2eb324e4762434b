package com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.EditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Renames the preset in a memory slot of the connected pedal of [productId]. */
class RenamePedalMemoryPresetUseCase : KoinComponent {
    private val pedalRepo = get<PedalRepo>()

    suspend fun execute(preset: Preset, slotIndex: Int, newName: String, productId: Int) {
        val pedal = pedalRepo.getPedals().first()
            .firstOrNull { it.connectionState.isConnected() && it.type.productId == productId } ?: return
        pedalRepo.renamePreset(pedal.id, slotIndex, newName)
    }
}

/** Keeps a pedal memory preset for a later paste. */
class CopyPedalMemoryPresetUseCase : KoinComponent {
    private val editorRepo = get<EditorRepo>()

    fun execute(preset: Preset, slotIndex: Int, productId: Int) {
        editorRepo.copiedPreset = preset
    }
}

/** The name of the pedal memory preset last copied (null: none). */
class GetCopiedPresetNameUseCase : KoinComponent {
    private val editorRepo = get<EditorRepo>()

    fun execute(): String? = editorRepo.copiedPreset?.name
}
