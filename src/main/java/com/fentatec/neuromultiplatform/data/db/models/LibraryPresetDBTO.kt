/*
 * Realm records for a library preset and the pedal description embedded in it, keyed by the preset
 * id.
 */
package com.fentatec.neuromultiplatform.data.db.models

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class LibraryPresetDBTO : RealmObject {
    @PrimaryKey
    var id: String = ""
    var name: String = ""
    var description: String = ""
    var parentId: String? = null
    var creatorId: String? = null
    var owner: String? = null
    var originalCreatorId: String? = null
    var pedalInfo: PedalInfoDBTO? = null
    var presetXmlData: String = ""
    /**
     * The three clip settings stay null for a preset without them; the SoundCheck player then uses
     * clip 1, cab sim on and input level 0.
     */
    var defaultClipId: Int? = null
    var isCabSimEnabled: Boolean? = null
    var inputLevel: Int? = null
    /**
     * Deletion is a flag on the record, which toPreset carries through.
     */
    var isDeleted: Boolean = false
    var updatedAtMs: Long = 0
}

class PedalInfoDBTO : EmbeddedRealmObject {
    var pedalId: String? = null
    var productId: Int = 0
    var name: String = ""
    var effectName: String = ""
}
