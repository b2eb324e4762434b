package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.collections.immutable.ImmutableList

internal class UpdatePedalsWrite(
    private val pedals: ImmutableList<PedalDBTO>
): (MutableRealm) -> Unit {
    override fun invoke(write: MutableRealm) {
        // Each pedal is looked up again, so a repeated id meets the copy saved earlier in this
        // write.
        pedals.forEach { pedal ->
            // First try to find existing pedal
            val existingPedal = write.query<PedalDBTO>(
                query = SEARCH_BY_ID,
                pedal.id
            ).first().find()

            // Merge changes into existing pedal, or use new one if none exists
            val pedalToSave = existingPedal?.update(pedal) ?: pedal

            // Inserts if new, updates if existing
            write.copyToRealm(
                instance = pedalToSave,
                updatePolicy = UpdatePolicy.ALL
            )
        }
    }
}
