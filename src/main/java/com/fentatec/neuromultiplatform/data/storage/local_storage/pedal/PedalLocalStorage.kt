/*
 * Declares local storage for pedal records. Flows observe pedals by id or by creator, and
 * suspending writes add, update, change ids, mark deleted, delete and clear. Several writes report
 * their outcome as a Result.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

interface PedalLocalStorage {
    fun getPedalById(pedalId: String): Flow<PedalDBTO?>
    fun getPedalsByCreatorId(creatorId: String): Flow<ImmutableList<PedalDBTO>>
    suspend fun addPedal(pedal: PedalDBTO): Result<Unit>
    suspend fun update(pedals: ImmutableList<PedalDBTO>): Result<String>
    suspend fun updatePedalTypes(pedalTypeList: ImmutableList<PedalTypeDBTO>)
    suspend fun updateId(pedal: PedalDBTO, newId: String)
    suspend fun markPedalAsDeleted(pedal: PedalDBTO)
    suspend fun deleteById(pedalId: String): Result<String>
    suspend fun deleteAll()
    suspend fun clear()
}
