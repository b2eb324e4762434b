/*
 * Realm write block that hides the short onboarding by setting showShortOnboarding to false,
 * either on the first settings record or on a newly inserted one.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal object RemoveShortOnboardingWrite: (MutableRealm) -> Any {
    override fun invoke(writeBlocking: MutableRealm): Any {
        val item = writeBlocking.query(AppSettingsDBTO::class, "TRUEPREDICATE").find().firstOrNull()
        if(item == null) {
            val item = AppSettingsDBTO().apply {
                showShortOnboarding = false
            }
            // Returns the managed new record; the update branch returns Unit.
            return writeBlocking.copyToRealm(item, updatePolicy = UpdatePolicy.ALL)
        }
        else {
            item.showShortOnboarding = false
            return Unit
        }
    }
}
