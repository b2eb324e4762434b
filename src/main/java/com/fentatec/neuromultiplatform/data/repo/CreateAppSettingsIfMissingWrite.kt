/*
 * Realm write block that ensures a settings record exists: when the given results are empty it
 * inserts a default AppSettingsDBTO, and otherwise it leaves the database untouched.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.query.RealmResults

internal class CreateAppSettingsIfMissingWrite(
    private val items: RealmResults<AppSettingsDBTO>
) : (MutableRealm) -> Unit {
    override fun invoke(realm: MutableRealm) {
        items.firstOrNull() ?: realm.copyToRealm(AppSettingsDBTO(), updatePolicy = UpdatePolicy.ALL)
    }
}
