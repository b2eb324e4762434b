/*
 * Realm write block that generates a new device id on every call and stores it on the first
 * settings record, or in a new record; an existing id is always overwritten.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.infrastructure.analytics.generateUniqueID
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

internal object SetGeneratedDeviceIdWrite : (MutableRealm) -> Any {
    override fun invoke(realm: MutableRealm): Any = realm.let {
        val existing = realm.query<AppSettingsDBTO>().find().firstOrNull()
        // The id is generated before the branch, so either path stores it.
        val uniqueDeviceId = generateUniqueID()
        if (existing == null) realm.copyToRealm(
            AppSettingsDBTO().also {
                it.deviceId = uniqueDeviceId
            },
            updatePolicy = UpdatePolicy.ALL
        )
        else {
            existing.deviceId = uniqueDeviceId
        }
    }
}
