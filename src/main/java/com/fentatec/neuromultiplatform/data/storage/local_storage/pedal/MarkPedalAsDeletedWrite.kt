/*
 * Realm write block that soft-deletes a pedal: it sets deleted on the given object and upserts it
 * with UpdatePolicy.ALL, returning the managed copy, so the record stays stored.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class MarkPedalAsDeletedWrite(
    private val pedal: PedalDBTO
): (MutableRealm) -> PedalDBTO {
    override fun invoke(write: MutableRealm): PedalDBTO {
        pedal.deleted = true

        return write.copyToRealm(
            instance = pedal,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
