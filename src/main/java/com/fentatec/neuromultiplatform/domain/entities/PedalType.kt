package com.fentatec.neuromultiplatform.domain.entities

data class PedalType(
    val id: String,
    val productId: Int,
    val name: String,
    val shortName: String,
    val effectName: String,
    val color: String,
    val midiMapStructure: String? = null,
)

/** The pedal a preset was made for, as stored with the preset. */
data class PedalInfo(
    val id: String,
    val productId: Int,
    val name: String,
    val effectName: String,
    val color: String,
    val shortName: String = "",
)

/**
 * id, name, effectName and color always come from the preset. productId and midiMapStructure come
 * from the catalog, and shortName comes from the catalog only when the preset's is empty. With no
 * catalog entry, shortName falls back to name.
 */
fun PedalInfo.toPedalType(): PedalType =
    PedalTypeCatalog.byProductId(productId)?.let { it.copy(id = id, name = name, effectName = effectName, color = color, shortName = shortName.ifEmpty { it.shortName }) }
        ?: PedalType(id, productId, name, shortName.ifEmpty { name }, effectName, color)

/**
 * A product id missing from the catalog gives a PedalInfo with empty id, name, effect name and
 * color.
 */
fun getEmptyPedalInfoByProductId(productId: Int): PedalInfo =
    PedalTypeCatalog.byProductId(productId)?.let { PedalInfo(it.id, productId, it.name, it.effectName, it.color, it.shortName) } ?: PedalInfo("", productId, "", "", "")

/** Pedal types known to the app; filled by the pedal type repository from its data file. */
object PedalTypeCatalog {
    // The field is volatile so that a list assigned on one thread is seen by readers on other
    // threads. Assign a whole new list rather than changing the current one.
    @Volatile
    var types: List<PedalType> = emptyList()

    fun byProductId(productId: Int): PedalType? = types.firstOrNull { it.productId == productId }
}
