package com.fentatec.neuromultiplatform.data.storage

import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.FlowCollector

class ObjectByParameterCollector(
    private val downstream: FlowCollector<ImmutableList<Any>>
): FlowCollector<Any> {

    // Each change is passed on as an immutable snapshot of the current results
    override suspend fun emit(value: Any) {
        // The cast throws ClassCastException if upstream emits anything but a ResultsChange.
        value as ResultsChange<*>
        downstream.emit(value.list.toImmutableList())
    }
}
