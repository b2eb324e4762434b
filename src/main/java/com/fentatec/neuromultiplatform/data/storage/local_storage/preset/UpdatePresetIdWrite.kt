/*
 * Realm write block that removes all LibraryPresetDBTO rows whose id equals oldId, then upserts
 * newObject in their place and returns the managed result.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.types.RealmObject

class UpdatePresetIdWrite(
    private val oldId: String,
    private val newObject: RealmObject?
) : (MutableRealm) -> RealmObject {

    override fun invoke(write: MutableRealm): RealmObject {
        // Replace the object stored under oldId with newObject
        write.delete(write.query<LibraryPresetDBTO>("id = $0", oldId).find())
        // The non-null cast throws if newObject is null.
        return write.copyToRealm(newObject as RealmObject, UpdatePolicy.ALL)
    }

}
