package com.fentatec.neuro.multiplatform.presentation.editor.new_editor

/** Pedal families whose hardware options page reads its options back from the pedal. */
enum class PedalHardwareOptions { SPECTRUM, C4, ATLAS, ULTRAWAVE, VENTRIS, COLLIDER, EQ2, ARTIFAKT, PATHWAYS }
