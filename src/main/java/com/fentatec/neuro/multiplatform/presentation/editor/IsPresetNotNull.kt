/*
 * Suspend predicate, usable as a function value, that is true only when the preset is non-null.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset

internal class IsPresetNotNull : suspend (Preset?) -> Boolean {

    override suspend fun invoke(preset: Preset?): Boolean {
        return preset != null
    }
}
