/*
 * Keeps preset folders in a Realm database whose configuration holds only the folder schema. Reads
 * turn Realm query change streams into flows, and writes run as suspending Realm transactions or
 * through the inherited synchronization helpers.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import com.fentatec.neuromultiplatform.data.storage.LocalStorageForSynchronization
import com.fentatec.neuromultiplatform.domain.entities.toError
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.result.Result

import io.realm.kotlin.ext.query

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.map

class PresetsFolderLocalStorageImpl :
  LocalStorageForSynchronization<PresetsFolderDBTO>(
    createRealmConfiguration("PresetFolder", setOf(PresetsFolderDBTO::class)),
  ), PresetsFolderLocalStorage {

  // Emits each folder matching the id, one after another, for every change of the query results
  override fun getFolder(folderId: String): Flow<PresetsFolderDBTO> =
    realm.query<PresetsFolderDBTO>("id = $0", folderId).asFlow()
      .map { objectChange -> objectChange.list.asSequence().asFlow() }
      .flattenConcat()

  /**
   * Emits the whole list of children again on every change to the query results, starting with the
   * initial results; an unknown parentId gives empty lists.
   */
  override fun getFolderByParentId(parentId: String): Flow<ImmutableList<PresetsFolderDBTO>> =
    realm.query<PresetsFolderDBTO>("parentId = $0", parentId).asFlow()
      .map { it.list.toImmutableList() }

  override suspend fun createFolder(folder: PresetsFolderDBTO) = addObject(folder)

  override suspend fun update(folders: ImmutableList<PresetsFolderDBTO>) =
    updateObjects(folders)

  override suspend fun updateId(folder: PresetsFolderDBTO, newId: String) {
    realm.write(UpdateFolderRemoteIdWrite(folder, newId))
  }

  override suspend fun markFolderAsDeleted(folder: PresetsFolderDBTO) {
    realm.write(MarkFolderAsDeletedWrite(folder))
  }

  /**
   * A delete that matches no folder still returns Success with the same id; any exception thrown
   * by the transaction becomes Result.Error instead of propagating.
   */
  override suspend fun deleteById(folderId: String): Result<String> =
    try {
      realm.write {
        delete(query<PresetsFolderDBTO>("id = $0", folderId).find())
      }
      Result.Success(folderId)
    } catch (e: Exception) {
      Result.Error(e.toError())
    }

  /**
   * TRUEPREDICATE matches every folder, so all of them are removed in one transaction.
   */
  override suspend fun deleteAll() =
    realm.write { delete(query<PresetsFolderDBTO>("TRUEPREDICATE").find()) }

  override suspend fun clear() =
    realm.write { deleteAll() }

}
