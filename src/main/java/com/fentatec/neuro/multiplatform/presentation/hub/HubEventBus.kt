package com.fentatec.neuro.multiplatform.presentation.hub

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import java.util.concurrent.CopyOnWriteArrayList

/** Receives the editor of the hub pedal that became active (scene change, preset loaded on the hub). */
fun interface HubDataEventListener {
    fun onHubData(hubData: Pair<String, NewEditor>?)
}

class HubEventBus {
    /**
     * Listeners may register or unregister during post without a ConcurrentModificationException,
     * because each post iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<HubDataEventListener>()

    fun registerListener(listener: HubDataEventListener) {
        listeners += listener
    }

    fun unregisterListener(listener: HubDataEventListener) {
        listeners -= listener
    }

    fun post(hubData: Pair<String, NewEditor>?) = listeners.forEach { it.onHubData(hubData) }
}

/**
 * One bus for the whole process, shared by every caller of getHubEventBus.
 */
private val hubEventBus = HubEventBus()

fun getHubEventBus(): HubEventBus = hubEventBus
