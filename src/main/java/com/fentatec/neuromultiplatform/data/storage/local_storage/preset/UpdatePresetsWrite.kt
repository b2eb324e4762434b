/*
 * Realm write block that upserts each given object with UpdatePolicy.ALL. Rows with an existing
 * primary key are overwritten and the others are inserted. An empty list writes nothing.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.types.RealmObject
import kotlinx.collections.immutable.ImmutableList

class UpdatePresetsWrite(private val objects: ImmutableList<RealmObject>) :
    (MutableRealm) -> Unit {

    override fun invoke(write: MutableRealm) {
        objects.forEach { pedal ->
            write.copyToRealm(pedal, UpdatePolicy.ALL)
        }
    }
}
