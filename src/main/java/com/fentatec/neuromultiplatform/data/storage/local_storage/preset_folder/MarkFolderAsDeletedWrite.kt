/*
 * Realm write block that soft-deletes a folder. It sets deleted to true and upserts the object, so
 * the row is kept and its managed copy is returned.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class MarkFolderAsDeletedWrite(
    private val folder: PresetsFolderDBTO
) : (MutableRealm) -> PresetsFolderDBTO {

    override fun invoke(write: MutableRealm): PresetsFolderDBTO {
        folder.deleted = true
        return write.copyToRealm(
            instance = folder,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
