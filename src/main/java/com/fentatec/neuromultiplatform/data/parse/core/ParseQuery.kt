package com.fentatec.neuromultiplatform.data.parse.core

import com.fentatec.neuromultiplatform.stubs.ParseServerStub

/** Client of the Parse community server: reads and saves objects of a Parse class by id. */
class ParseQuery {
    fun getById(className: String, objectId: String): Any? = ParseServerStub.get(className, objectId)

    fun save(className: String, objectId: String, obj: Any) = ParseServerStub.put(className, objectId, obj)
}
