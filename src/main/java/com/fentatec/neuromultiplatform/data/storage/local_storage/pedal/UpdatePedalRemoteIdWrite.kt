/*
 * Realm write block that sets the pedal's remoteId to newId and then upserts it with
 * UpdatePolicy.ALL, returning the managed copy that Realm stores under the pedal's primary key.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class UpdatePedalRemoteIdWrite(
    private val pedal: PedalDBTO,
    private val newId: String
): (MutableRealm) -> PedalDBTO {
    override fun invoke(write: MutableRealm): PedalDBTO {
        pedal.remoteId = newId

        return write.copyToRealm(
            instance = pedal,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
