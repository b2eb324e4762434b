/*
 * Picks the pedal info for the editor from two sources, the connected pedal and the preset.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.parse.entity.toPedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Preset

// The connected pedal wins over the preset's stored pedal info.
internal class PedalOrPresetInfoMapper : suspend (Pedal?, Preset?) -> PedalInfo? {
    override suspend fun invoke(pedal: Pedal?, preset: Preset?): PedalInfo? = if (pedal != null) {
        // A connected pedal's info is built from its type alone, so the preset's stored pedal info
        // is ignored in this case.
        pedal.type.toPedalInfo()
    } else {
        // With no pedal, the result follows the preset, so a null preset gives null.
        preset?.pedalInfo
    }
}
