/*
 * Realm write block that upserts every given object in list order with UpdatePolicy.ALL. It
 * overwrites rows whose primary key already exists and inserts the rest.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.types.RealmObject
import kotlinx.collections.immutable.ImmutableList

class UpdateFoldersWrite(
    private val objects: ImmutableList<RealmObject>
) : (MutableRealm) -> Unit {

    override fun invoke(write: MutableRealm) {
        for (preset in objects) {
            write.copyToRealm(
                instance = preset,
                updatePolicy = UpdatePolicy.ALL
            )
        }
    }
}
