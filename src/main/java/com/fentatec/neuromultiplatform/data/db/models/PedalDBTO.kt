/*
 * Realm records for a stored pedal and its pedal type; a pedal links to its type record.
 */
package com.fentatec.neuromultiplatform.data.db.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class PedalDBTO : RealmObject {
    @PrimaryKey
    var id: String = ""
    var remoteId: String? = null
    var name: String = ""
    var creatorId: String? = null
    var pedalType: PedalTypeDBTO? = null
    var deleted: Boolean = false

    /** Merges a newer copy of this pedal in: what [other] leaves empty keeps its stored value. */
    fun update(other: PedalDBTO): PedalDBTO = apply {
        // An empty incoming name keeps the stored one, and so do a null remoteId, creatorId or
        // type. deleted is always taken from other, so a false there clears the flag.
        name = other.name.ifEmpty { name }
        remoteId = other.remoteId ?: remoteId
        creatorId = other.creatorId ?: creatorId
        pedalType = other.pedalType ?: pedalType
        deleted = other.deleted
    }
}

class PedalTypeDBTO : RealmObject {
    @PrimaryKey
    var id: String = ""
    var productId: Int = 0
    var name: String = ""
    var shortName: String = ""

    /**
     * True only when all four fields match.
     */
    fun isEquals(other: PedalTypeDBTO): Boolean =
        id == other.id && productId == other.productId && name == other.name && shortName == other.shortName
}
