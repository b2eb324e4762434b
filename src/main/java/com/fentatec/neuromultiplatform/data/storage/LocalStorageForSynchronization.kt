/*
 * Keeps a Realm store for synchronization data, typed by a RealmObject bound, and deletes any
 * existing realm for the configuration before opening it. The inline reified methods share the
 * lazily opened realm. Reads return flows that re-emit whenever matching results change. Writes
 * run inside realm.write transactions, and most of them wrap failures into Result.Error.
 */
package com.fentatec.neuromultiplatform.data.storage

import com.fentatec.neuromultiplatform.domain.entities.toError
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.types.RealmObject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.map

/**
 * Realm query template in which $0 is bound to the id value passed with the query.
 */
const val SEARCH_BY_ID = "id = $0"

open class LocalStorageForSynchronization<Local : RealmObject>(
    private val realmConfiguration: RealmConfiguration
) {
    /**
     * Deletion and opening happen on first access, not at construction, so stored data survives
     * until something touches realm.
     */
    val realm: Realm by lazy { getLocalStorageForSynchronizationRealm() }

    // The synchronization storage always starts from an empty realm.
    private fun getLocalStorageForSynchronizationRealm(): Realm {
        Realm.deleteRealm(configuration = realmConfiguration)
        return Realm.open(configuration = realmConfiguration)
    }

    inline fun <reified LocalSync : Local> getObjectByID(objectId: String): Flow<Local> {
        val objects = realm.query<LocalSync>("id = $0", objectId)
            .asFlow().map {
                it.list.asSequence().asFlow()
            }.flattenConcat()
        return objects
    }

    // parameter is the full query string, parameterValue is bound to $0.
    inline fun <reified LocalSync : Local> getObjectByParameter(
        parameter: String,
        parameterValue: String
    ): Flow<ImmutableList<Local>> {
        val objects = realm.query<LocalSync>(parameter, parameterValue)
            .asFlow().map {
                // Copies the live results into an immutable snapshot, and an empty match gives an
                // empty list.
                it.list.toList().toImmutableList()
            }
        return objects
    }

    suspend inline fun <reified LocalSync : Local> addObject(item: LocalSync): Result<Unit> {
        return try {
            realm.write {
                // UpdatePolicy.ALL overwrites an object with the same primary key instead of
                // throwing.
                copyToRealm(instance = item, updatePolicy = UpdatePolicy.ALL)
            }
            Result.Success(data = Unit)
        } catch (e: Exception) {
            Result.Error(exception = e.toError())
        }
    }

    suspend inline fun <reified LocalSync : Local> updateObjects(objects: ImmutableList<LocalSync>): Result<String> {
        return try {
            realm.write {
                // All objects are copied in one transaction, so a failure partway leaves none of
                // them written.
                objects.forEach { copyToRealm(instance = it, updatePolicy = UpdatePolicy.ALL) }
            }
            Result.Success("Success")
        } catch (e: Exception) {
            Result.Error(exception = e.toError())
        }
    }

    suspend inline fun <reified LocalSync : Local> updateObjectId(
        oldId: String,
        newObject: LocalSync
    ) {
        return realm.write {
            var updatedObject =
                query<LocalSync>("id = $0", oldId).find().first()
            delete(updatedObject)
            copyToRealm(newObject)
        }
    }

    suspend inline fun <reified LocalSync : Local> deleteObjectById(objectId: String): Result<String> {
        return try {
            realm.write {
                // An empty match deletes nothing, and objectId is still returned as success.
                delete(query<LocalSync>("id = $0", objectId).find())
            }
            Result.Success(data = objectId)
        } catch (e: Exception) {
            Result.Error(exception = e.toError())
        }
    }

    suspend inline fun <reified LocalSync : Local> deleteAllObjects() {
        // TRUEPREDICATE matches every stored object of type LocalSync.
        return realm.write { delete(query<LocalSync>("TRUEPREDICATE").find()) }
    }
}
