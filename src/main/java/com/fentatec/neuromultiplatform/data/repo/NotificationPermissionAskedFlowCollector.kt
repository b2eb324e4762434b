/*
 * Maps each incoming AppSettings to its isNotificationPermissionAsked flag and hands that Boolean
 * to the wrapped collector.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPermissionAskedFlowCollector(private val downstream: FlowCollector<Boolean>): FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        // Returns only after the downstream emit completes.
        downstream.emit(value.isNotificationPermissionAsked)
    }
}
