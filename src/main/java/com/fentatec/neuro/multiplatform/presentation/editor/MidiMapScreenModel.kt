package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Screen model of the pedal's MIDI map (its screen is not part of this fragment). */
interface MidiMapScreenModel

class MidiMapScreenModelImpl(
    private val pedal: StateFlow<Pedal?>,
    private val pedalApi: StateFlow<PedalApi?>,
    private val midiMap: MutableStateFlow<ByteArray?>,
    private val scope: CoroutineScope,
) : MidiMapScreenModel
