/*
 * Declares local storage that saves pedal types and streams the product ids marked visible.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type

import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

interface PedalTypeLocalStorage {
    suspend fun savePedalTypes(pedalTypes: ImmutableList<PedalTypeDBTO>)
    fun getVisibleProductIds(): Flow<List<Int>>
}
