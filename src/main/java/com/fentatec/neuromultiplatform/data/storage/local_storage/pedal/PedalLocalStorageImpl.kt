/*
 * Stores pedals and pedal types in a Realm database of their own, exposing reads as flows that
 * wrapper flows adapt and making every change inside a write transaction. All reads and writes
 * share the single realm opened when the instance is built.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import com.fentatec.neuromultiplatform.domain.entities.toError
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.map

const val SEARCH_BY_ID = "id = $0"

class PedalLocalStorageImpl : PedalLocalStorage {
    private val configuration: RealmConfiguration = createRealmConfiguration(
        name = "Pedal",
        schema = setOf(
            PedalDBTO::class,
            PedalTypeDBTO::class,
        ),
    )
    /**
     * Opened eagerly at construction, so every query and write of this instance goes through this
     * same realm.
     */
    private val realm: Realm = openRealmSafely(configuration)

    override fun getPedalById(pedalId: String): Flow<PedalDBTO?> {
        // Each results change is turned into a flow of the result list's own changes, then concatenated
        return PedalByIdFlow(
            realm.query<PedalDBTO>(
                "id = $0",
                pedalId
            ).asFlow()
                .map { objectChange -> objectChange.list.asFlow() }
                .flattenConcat()
        )
    }


    /**
     * Emits again on every change to the matching results, not only once.
     */
    override fun getPedalsByCreatorId(creatorId: String): Flow<ImmutableList<PedalDBTO>> {
        return PedalsByCreatorIdFlow(
            realm.query<PedalDBTO>(
                "creatorId = $0",
                creatorId
            ).asFlow()
        )
    }

    override suspend fun addPedal(pedal: PedalDBTO): Result<Unit> = try {
        realm.write {
            // UpdatePolicy.ALL overwrites an object whose primary key already exists instead of
            // failing.
            copyToRealm(pedal, updatePolicy = UpdatePolicy.ALL)
        }
        Result.Success(Unit)
    } catch (e: Exception) {
        // Failures come back as Result.Error instead of propagating to the caller.
        Result.Error(e.toError())
    }

    override suspend fun update(pedals: ImmutableList<PedalDBTO>): Result<String> = try {
        realm.write(UpdatePedalsWrite(pedals))
        Result.Success("Success")
    } catch (e: Exception) {
        Result.Error(e.toError())
    }

    override suspend fun updatePedalTypes(pedalTypeList: ImmutableList<PedalTypeDBTO>) {
        // An empty list returns early without opening a write transaction.
        if (pedalTypeList.isEmpty()) return

        realm.write(UpdatePedalTypesWrite(pedalTypeList))
    }

    /**
     * Unlike addPedal and update, this method and markPedalAsDeleted pass any write failure on to
     * the caller.
     */
    override suspend fun updateId(pedal: PedalDBTO, newId: String) {
        realm.write(UpdatePedalRemoteIdWrite(pedal, newId))
    }

    override suspend fun markPedalAsDeleted(pedal: PedalDBTO) {
        realm.write(MarkPedalAsDeletedWrite(pedal))
    }

    /**
     * An id with no match deletes nothing and still reports success with that id.
     */
    override suspend fun deleteById(pedalId: String): Result<String> = try {
        realm.write {
            delete(query<PedalDBTO>("id = $0", pedalId).find())
        }
        Result.Success(pedalId)
    } catch (e: Exception) {
        Result.Error(e.toError())
    }

    /**
     * Removes only PedalDBTO objects, so pedal types stay.
     */
    override suspend fun deleteAll() {
        realm.write {
            delete(query<PedalDBTO>("TRUEPREDICATE").find())
        }
    }

    /**
     * Empties the whole realm, pedal types included.
     */
    override suspend fun clear() {
        realm.write {
            deleteAll()
        }
    }
}
