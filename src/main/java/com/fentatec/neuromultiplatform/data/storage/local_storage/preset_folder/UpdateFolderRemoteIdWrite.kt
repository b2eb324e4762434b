/*
 * Realm write block that stores newId as the folder's remoteId and upserts the folder with
 * UpdatePolicy.ALL, returning the managed copy held by Realm.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class UpdateFolderRemoteIdWrite(
    private val folder: PresetsFolderDBTO,
    private val newId: String
) : (MutableRealm) -> PresetsFolderDBTO {

    override fun invoke(write: MutableRealm): PresetsFolderDBTO {
        folder.remoteId = newId
        return write.copyToRealm(
            instance = folder,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
