/*
 * Realm write block that stores whether the opt-in is hidden on the pedal screen, on the first
 * settings record or on a new one if none exists.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

internal class SetHideOptinOnPedalScreenWrite(
    private val hide: Boolean
): (MutableRealm) -> Any {
    override fun invoke(realm: MutableRealm): Any = realm.query<AppSettingsDBTO>().find().firstOrNull().let {
        if (it == null) realm.copyToRealm(
            AppSettingsDBTO().also {
                it.hideOptinOnPedalScreen = hide
            }, updatePolicy = UpdatePolicy.ALL
        )
        else {
            // Yields Unit here; the insert branch yields the managed record.
            it.hideOptinOnPedalScreen = hide
        }
    }
}
