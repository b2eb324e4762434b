/*
 * Applies an incoming preset to the hub editor only when it targets the edited pedal or a
 * compatible one. Applying converts it into an editor through the model's use case, publishes it,
 * sends it to the pedal and sets the success flag. Every emission, whether null, rejected or
 * applied, ends with one Unit downstream.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.aboutPedal
import com.fentatec.neuromultiplatform.domain.entities.toPedalType
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class PresetEditorCollector(
    private val collector: FlowCollector<Unit>,
    private val newEditorScreenArgs: EditorScreenArgs.HubEditing,
    private val model: EditorScreenModel
) : FlowCollector<Preset?> {
    override suspend fun emit(value: Preset?) {
        if (value != null) {

            val presetPedalInfo = value.pedalInfo
            val aboutPedal = presetPedalInfo.toPedalType().aboutPedal

            // A pedal type without about data has no compatible pedals, so only an exact product
            // match passes.
            val compatiblePedals = aboutPedal?.compatiblePedals ?: persistentListOf()

            val presetPedal = presetPedalInfo.productId
            val pedal = newEditorScreenArgs.productId
            // A null target productId never counts as the same pedal, even when the preset's
            // productId is null too.
            val isSamePedal = pedal != null && pedal == presetPedal
            val compatible = compatiblePedals.contains(pedal)
            // Presets for other, incompatible pedals are not applied
            if (!isSamePedal && !compatible) {
                collector.emit(Unit)
                return
            }
            val editor = model.getEditorFromPresetUseCase.execute(value)
            model.editorStateFlow.emit("" to editor)
            model.sendAllToPedal(newEditorScreenArgs.pedalId, editor)
            model._isPresetAppliedSuccessfully.update { true }
        }
        collector.emit(Unit)
    }
}
