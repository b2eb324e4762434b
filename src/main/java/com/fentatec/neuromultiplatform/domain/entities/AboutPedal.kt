/*
 * Works out, from fixed product-id tables, which other products can load a pedal type's presets.
 */
package com.fentatec.neuromultiplatform.domain.entities

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** Facts about a pedal family: which other products can load its presets. */
data class AboutPedal(val productId: Int, val compatiblePedals: ImmutableList<Int>)

/**
 * Every product in a group is compatible with every other product in the same group.
 */
private val compatibleGroups = listOf(listOf(240, 241, 242), listOf(244, 245, 246), listOf(250, 251))
/**
 * Compatibility that runs one way only: 249 lists 248, but 248 lists nothing.
 */
private val oneWay = mapOf(249 to listOf(248))

fun getAboutPedal(pedalType: PedalType): AboutPedal? {
    val id = pedalType.productId
    /**
     * Once the catalog has entries, an id missing from it gives null; while the catalog is empty,
     * this check is skipped.
     */
    if (PedalTypeCatalog.types.isNotEmpty() && PedalTypeCatalog.byProductId(id) == null) return null
    /**
     * A group match is tried before oneWay. For example, 241 gives [240, 242], 249 gives [248],
     * and any other id gives an empty list.
     */
    val others = compatibleGroups.firstOrNull { id in it }?.minus(id) ?: oneWay[id] ?: emptyList()
    return AboutPedal(id, if (others.isEmpty()) persistentListOf() else others.toImmutableList())
}

@get:JvmName("aboutPedalOf")
val PedalType.aboutPedal: AboutPedal? get() = getAboutPedal(this)
