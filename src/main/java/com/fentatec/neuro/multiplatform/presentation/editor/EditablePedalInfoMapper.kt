/*
 * Maps a pedal to its editor view through UiEditablePedalInfo's Pedal constructor, and passes null
 * through unchanged.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal

internal class EditablePedalInfoMapper : suspend (Pedal?) -> UiEditablePedalInfo? {

    override suspend fun invoke(pedal: Pedal?): UiEditablePedalInfo? {
        return pedal?.let { UiEditablePedalInfo(it) }
    }
}
