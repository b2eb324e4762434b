/*
 * Realm write block that points stored pedals at the matching entry of the given pedal-type list,
 * looked up by id. Pedals without a type, or whose type id has no match, are left unchanged.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query
import kotlinx.collections.immutable.ImmutableList

internal class UpdatePedalTypesWrite(
    private val pedalTypeList: ImmutableList<PedalTypeDBTO>
): (MutableRealm) -> Unit {
    override fun invoke(write: MutableRealm) {
        // associateBy keeps the last entry for a repeated id, so idList holds each id only once.
        val pedalTypeAssociatedById = pedalTypeList.associateBy { it.id }
        val idList = pedalTypeAssociatedById.keys.toList()
        // Builds one placeholder per id from its index through PlaceholderFormatter; the ids
        // themselves are passed to query below as the arguments, in the same order.
        val idListStringQuery = idList.indices.joinToString(
            prefix = "pedalType.id IN { ",
            postfix = " }",
            separator = ", ",
            transform = PlaceholderFormatter
        )
        val pedalList = write.query<PedalDBTO>(idListStringQuery, *idList.toTypedArray())
            .find()
        pedalList.forEach { pedalDBTO ->
            val pedalType = pedalDBTO.pedalType
                ?: return@forEach

            val replacementPedalType = pedalTypeAssociatedById[pedalType.id]
                ?: return@forEach

            // Assigns only when isEquals reports a difference, so unchanged pedals are not
            // written.
            if (!pedalType.isEquals(replacementPedalType)) {
                pedalDBTO.pedalType = replacementPedalType
            }
        }
    }
}
