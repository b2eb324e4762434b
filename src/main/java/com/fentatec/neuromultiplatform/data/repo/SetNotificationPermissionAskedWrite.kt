/*
 * Realm write block that stores whether notification permission has been asked, updating the first
 * settings record or inserting a new one with just this field set.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

internal class SetNotificationPermissionAskedWrite(
    private val isAsked: Boolean
) : (MutableRealm) -> Any {
    override fun invoke(realm: MutableRealm): Any = realm.let {
        val existing = realm.query<AppSettingsDBTO>().find().firstOrNull()
        // Every other field of the new record keeps its constructor default.
        if (existing == null) realm.copyToRealm(
            AppSettingsDBTO().also {
                it.notificationPermissionAsked = isAsked
            },
            updatePolicy = UpdatePolicy.ALL
        )
        else {
            existing.notificationPermissionAsked = isAsked
        }
    }
}
