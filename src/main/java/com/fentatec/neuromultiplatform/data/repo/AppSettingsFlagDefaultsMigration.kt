/*
 * Realm migration callback that writes fixed flag defaults into each new settings object it gets,
 * without reading the old object; a null new object gets nothing.
 */
package com.fentatec.neuromultiplatform.data.repo

import io.realm.kotlin.dynamic.DynamicMutableRealmObject
import io.realm.kotlin.dynamic.DynamicRealmObject

/**
 * Data migration - set defaults for isNotificationPermissionAsked, showSoundCheckOnboarding and showShortOnboarding
 */
internal object AppSettingsFlagDefaultsMigration: (DynamicRealmObject, DynamicMutableRealmObject?) -> Unit {
    override fun invoke(oldObject: DynamicRealmObject, newObject: DynamicMutableRealmObject?) {
        newObject?.set("isNotificationPermissionAsked", false)
        newObject?.set("showSoundCheckOnboarding", false)
        // Only this flag defaults to true.
        newObject?.set("showShortOnboarding", true)
    }
}
