/*
 * Maps pedals, pedal types and pedal info between Realm records and domain entities. Types are
 * rebuilt from PedalTypeCatalog by product id, with the stored id and names laid over the catalog
 * entry. Round trips keep only the fields the records hold.
 */
package com.fentatec.neuromultiplatform.data.db.models

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.PedalTypeCatalog
import com.fentatec.neuromultiplatform.domain.entities.getEmptyPedalInfoByProductId

/**
 * A product id missing from the catalog yields a type built from the stored fields, with name
 * passed twice and an empty final value.
 */
fun PedalTypeDBTO.toEntity(): PedalType =
    PedalTypeCatalog.byProductId(productId)?.copy(id = id, name = name, shortName = shortName)
        ?: PedalType(id, productId, name, shortName, name, "")

fun PedalType.toDBTO(): PedalTypeDBTO = PedalTypeDBTO().also {
    it.id = id
    it.productId = productId
    it.name = name
    it.shortName = shortName
}

/** A stored pedal, not connected; null when its type is missing. */
fun PedalDBTO.toEntity(): Pedal? = pedalType?.toEntity()?.let { Pedal(id = id, type = it, name = name, creatorId = creatorId) }

/**
 * remoteId and deleted keep their defaults; the type is written as a new type record.
 */
fun Pedal.toDBTO(): PedalDBTO = PedalDBTO().also {
    it.id = id
    it.name = name
    it.creatorId = creatorId
    it.pedalType = type.toDBTO()
}

/**
 * A null pedalId becomes an empty id; the remaining info fields come from the empty info for that
 * product.
 */
fun PedalInfoDBTO.toEntity(): PedalInfo =
    getEmptyPedalInfoByProductId(productId).copy(id = pedalId.orEmpty(), name = name, effectName = effectName)

fun PedalInfo.toDBTO(): PedalInfoDBTO = PedalInfoDBTO().also {
    it.pedalId = id
    it.productId = productId
    it.name = name
    it.effectName = effectName
}
