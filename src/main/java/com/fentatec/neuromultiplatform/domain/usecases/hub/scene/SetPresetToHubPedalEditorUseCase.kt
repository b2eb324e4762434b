/*
 * Turns a preset into an editor for its product, then sends that editor's product id and values to
 * a hub slot through the scene repo.
 */
package com.fentatec.neuromultiplatform.domain.usecases.hub.scene

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.GetEditorFromPresetUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Stores a preset in a slot of the hub for the preset's pedal. */
class SetPresetToHubPedalEditorUseCase : KoinComponent {
    private val sceneRepo = get<SceneRepo>()

    suspend fun execute(hubId: String, slotIndex: Int, preset: Preset) {
        // A new GetEditorFromPresetUseCase is built on each call. The hub receives the editor's
        // filtered value map, not the raw preset xml.
        val editor = GetEditorFromPresetUseCase().execute(preset)
        sceneRepo.setPresetToHub(hubId, slotIndex, editor.productId, editor.valueMap)
    }
}
