package com.fentatec.neuromultiplatform.common.pathways

import com.fentatec.neuromultiplatform.data.editor.NewEditorUpdateScope

const val PATHWAYS_PRODUCT_ID = 281
const val PATHWAYS_TAP_TEMPO_ID = "tap_tempo"
const val PATHWAYS_TAP_TOGGLE_ID = "tap_toggle"

/**
 * Pathways takes a tap as a change of its tap-toggle bit: each tap flips the bit,
 * so that two taps in a row are seen by the pedal as two changes.
 */
fun NewEditorUpdateScope.applyPathwaysToggleTapTempoIfNeeded(productId: Int, sendingInfoId: String?) {
    if (productId != PATHWAYS_PRODUCT_ID || sendingInfoId != PATHWAYS_TAP_TEMPO_ID) return
    updatePedalValue(PATHWAYS_TAP_TOGGLE_ID, 1L - (pedalValue(PATHWAYS_TAP_TOGGLE_ID) ?: 0L))
}
