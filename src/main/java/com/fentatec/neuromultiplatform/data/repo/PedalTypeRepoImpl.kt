/*
 * Loads the bundled pedal type descriptions once, at construction, and indexes them by product id.
 * Construction also publishes the types to PedalTypeCatalog and saves them to local storage in the
 * background. Every lookup returns null for an unknown product id.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.toDBTO
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.editor.PedalTypeDescriptions
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type.PedalTypeLocalStorage
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.PedalTypeCatalog
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Pedal types from the bundled descriptions; stores them so that the app knows which products to show. */
class PedalTypeRepoImpl(
    pedalTypeLocalStorage: PedalTypeLocalStorage,
    dispatcher: CoroutineDispatcher,
) : PedalTypeRepo {
    /**
     * associateBy keeps the last description when two share a product id.
     */
    private val descriptions = PedalTypeDescriptions.load().associateBy { it.type.productId }

    init {
        PedalTypeCatalog.types = descriptions.values.map { it.type }
        // The save is launched without waiting, so it may finish after the constructor returns.
        // The catalog is set synchronously before it.
        CoroutineScope(dispatcher).launch {
            pedalTypeLocalStorage.savePedalTypes(descriptions.values.map { it.type.toDBTO() }.toImmutableList())
        }
    }

    override fun getPedalType(productId: Int): PedalType? = descriptions[productId]?.type

    /**
     * Each call returns a copy, so callers get their own editor object rather than the shared
     * description's.
     */
    override fun getEditor(productId: Int): NewEditor? = descriptions[productId]?.editor?.copy()

    override fun getHardwareOptionsEditor(productId: Int): NewEditor? = descriptions[productId]?.hardwareOptionsEditor?.copy()
}
