/*
 * Realm write block that saves the session token on the first settings record, or in a newly
 * inserted one when none exists; a null token is stored as null.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

internal class SetSessionTokenWrite(
    private val token: String?
) : (MutableRealm) -> Any {
    override fun invoke(realm: MutableRealm): Any =
        realm.query<AppSettingsDBTO>().find().firstOrNull().let {
            if (it == null) realm.copyToRealm(
                AppSettingsDBTO().also {
                it.sessionToken = token
                }, updatePolicy = UpdatePolicy.ALL
            )
            else {
                it.sessionToken = token
            }
        }
}
