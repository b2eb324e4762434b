// Stand-in for the Mixpanel analytics service: records each event it receives with its
// parameters, in order, so a test or a run can see what reached it.
package com.fentatec.neuromultiplatform.stubs

import java.util.Collections

object MixpanelStub {
    data class Event(val name: String, val properties: Map<String, String>)

    val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    fun track(name: String, properties: Map<String, String>) {
        events += Event(name, properties)
    }
}
