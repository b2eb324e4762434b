/*
 * A process-wide bus that broadcasts the start (with slot index) and finish of preset slot saves
 * to any screen collecting it.
 */
package com.fentatec.neuro.multiplatform.presentation.components

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

sealed class PedalEvent {
    data class PresetSlotSaveStarted(val slotIndex: Int) : PedalEvent()
    data object PresetSlotSaveFinished : PedalEvent()
}

/** App-wide pedal events (preset slot saving) for screens other than the editor. */
object PedalEventBus {
    /**
     * With no replay, events sent while nobody collects are lost; the 16 extra slots let send
     * return without waiting on slow collectors.
     */
    private val _events = MutableSharedFlow<PedalEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<PedalEvent> = _events.asSharedFlow()

    suspend fun send(event: PedalEvent) = _events.emit(event)
}
