package com.fentatec.neuromultiplatform.data.storage

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.types.RealmObject
import kotlinx.collections.immutable.ImmutableList

/* Copy every object in the list into the realm, overwriting existing entries */
class UpdateObjectsWrite(
    private val objects: ImmutableList<RealmObject>
): (MutableRealm) -> Unit {
    override fun invoke(write: MutableRealm) {
        // An empty list writes nothing. When ids repeat within the list, the last entry's values
        // win because ALL overwrites.
        objects.forEach { obj: RealmObject ->
            write.copyToRealm(
                instance = obj,
                updatePolicy = UpdatePolicy.ALL,
            )
        }
    }
}
