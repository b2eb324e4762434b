/*
 * Realm record for a presets folder, nestable through parentId, with an optional remote id and a
 * deleted flag.
 */
package com.fentatec.neuromultiplatform.data.db.models

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class PresetsFolderDBTO : RealmObject {
    @PrimaryKey
    var id: String = ""
    var remoteId: String? = null
    var name: String = ""
    var parentId: String? = null
    var deleted: Boolean = false
}
