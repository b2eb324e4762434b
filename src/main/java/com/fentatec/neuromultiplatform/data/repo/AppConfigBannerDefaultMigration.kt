/*
 * Realm migration callback that sets isEncounterBannerShowed to false on each new object it gets;
 * the old object is unused, and a null new object is skipped.
 */
package com.fentatec.neuromultiplatform.data.repo

import io.realm.kotlin.dynamic.DynamicMutableRealmObject
import io.realm.kotlin.dynamic.DynamicRealmObject

/**
 * Data migration - set default for isEncounterBannerShowed
 */
internal object AppConfigBannerDefaultMigration: (DynamicRealmObject, DynamicMutableRealmObject?) -> Unit {
    override fun invoke(oldObject: DynamicRealmObject, newObject: DynamicMutableRealmObject?) {
        newObject?.set("isEncounterBannerShowed", false)
    }
}
