/*
 * Logs the preset-shared analytics event with a single pedal parameter, taken from the preset's
 * pedal short name.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.infrastructure.analytics.logAnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter

import kotlinx.coroutines.CoroutineScope

internal class LogPresetSharedEvent(
    private val preset: Preset?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A missing preset, pedal info or short name is still logged, with an empty pedal value;
        // the event is not skipped.
        val pedal = preset?.pedalInfo?.shortName ?: ""

        logAnalyticsEvent(
            AnalyticsEvent.PRESET_SHARED, mapOf(
                AnalyticsParameter.PEDAL to pedal,
            )
        )
    }
}
