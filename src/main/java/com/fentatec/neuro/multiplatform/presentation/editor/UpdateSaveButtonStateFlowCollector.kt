/*
 * Maps each pair of editor screen arguments and pedal to one save-button state and passes it
 * downstream. Pedal editing depends on connection and slot index, and preset editing on connection
 * and publication.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateSaveButtonStateFlowCollector(private val collector: FlowCollector<EditorSaveButtonState>) : FlowCollector<Pair<EditorScreenArgs?,
        Pedal?>> {
    override suspend fun emit(value: Pair<EditorScreenArgs?,Pedal?>) {
        val screenArgs = value.first
        val connectedPedal = value.second
        // A null pedal or a null connection state counts as disconnected.
        val pedalIsConnected = connectedPedal?.connectionState?.isConnected()?:false
        val saveButtonState =  when(screenArgs){
            is EditorScreenArgs.PedalEditing ->{
                // A negative slot index means no pedal slot, so a connected pedal with slotIndex
                // -1 gets PEDAL_CONNECTED.
                if(pedalIsConnected && screenArgs.slotIndex >=0){
                    EditorSaveButtonState.PEDAL_SLOT
                }
                else if(pedalIsConnected){
                    EditorSaveButtonState.PEDAL_CONNECTED
                }
                else{
                    EditorSaveButtonState.DEFAULT
                }
            }
            is EditorScreenArgs.PresetEditing ->{
                // Unpublished and connected comes before connected alone: an unpublished preset
                // with a connected pedal gives LIBRARY_CONNECTED, and a published one gives
                // PEDAL_CONNECTED.
                if(!screenArgs.published && pedalIsConnected){
                    EditorSaveButtonState.LIBRARY_CONNECTED
                }
                else if(pedalIsConnected){
                    EditorSaveButtonState.PEDAL_CONNECTED
                }
                else if(!screenArgs.published){
                    EditorSaveButtonState.LIBRARY
                }
                else{
                    EditorSaveButtonState.DEFAULT
                }
            }
            is EditorScreenArgs.HubEditing -> EditorSaveButtonState.DEFAULT
            else -> {
                EditorSaveButtonState.DEFAULT
            }
        }

        collector.emit(saveButtonState)
    }
}
