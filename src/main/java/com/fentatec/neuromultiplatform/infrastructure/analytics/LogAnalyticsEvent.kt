/*
 * Sends analytics events through three entry points that all meet in track. track looks up
 * MixPanelAnalyticsRepo from the global Koin instance on every call and replaces each parameter
 * enum key with its paramName string before sending.
 */
package com.fentatec.neuromultiplatform.infrastructure.analytics

import com.fentatec.neuromultiplatform.domain.interfaces.MixPanelAnalyticsRepo
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter
import com.fentatec.neuromultiplatform.infrastructure.events.ScreenAnalyticsEvent
import org.koin.mp.KoinPlatform

/** Sends an event with its parameters to the analytics service (Mixpanel). */
fun logAnalyticsEvent(event: AnalyticsEvent, parameters: Map<AnalyticsParameter, String>) =
    track(event.eventName, parameters)

/**
 * Without this name the extension would compile to the same JVM signature as the top-level
 * function taking an AnalyticsEvent and a map.
 */
@JvmName("logEvent")
fun AnalyticsEvent.logAnalyticsEvent(parameters: Map<AnalyticsParameter, String>) =
    track(eventName, parameters)

fun ScreenAnalyticsEvent.logAnalyticsEvent(parameters: Map<AnalyticsParameter, String>) =
    track(eventName, parameters)

/**
 * Koin must be started before any event is logged, since the lookup happens at call time.
 */
private fun track(eventName: String, parameters: Map<AnalyticsParameter, String>) =
    KoinPlatform.getKoin().get<MixPanelAnalyticsRepo>()
        .track(eventName, parameters.mapKeys { it.key.paramName })
