package com.fentatec.neuromultiplatform.data.storage

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject

// Update any changes to an object's ID
class UpdateObjectIdWrite(
    private val oldId: String,
    private val newObject: RealmObject
): (MutableRealm) -> RealmObject {
    override fun invoke(write: MutableRealm): RealmObject {

        // This matches only objects of newObject's runtime class. No match gives an empty result,
        // and the delete removes nothing.
        val idQuery: RealmResults<out RealmObject> =
            write.query(newObject::class, SEARCH_BY_ID, oldId).find()

        /* Delete the object stored under the old ID */
        write.delete(idQuery)

        /* Then insert the object with its new ID */
        return write.copyToRealm(newObject, UpdatePolicy.ALL)
    }
}
