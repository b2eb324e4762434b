// Stand-in for the Parse community server (published presets and other Parse classes):
// objects held in memory by class name and object id. Only a test's or a run's own call
// (put) puts objects in; ParseQuery reads and writes through here.
package com.fentatec.neuromultiplatform.stubs

import java.util.concurrent.ConcurrentHashMap

object ParseServerStub {
    private val classes = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    fun put(className: String, objectId: String, obj: Any) {
        classes.getOrPut(className) { ConcurrentHashMap() }[objectId] = obj
    }

    fun get(className: String, objectId: String): Any? = classes[className]?.get(objectId)

    fun clear() = classes.clear()
}
