/*
 * Realm write block that switches off showOnboarding on the first settings record, creating a
 * record with it off when none exists.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal object RemoveOnboardingWrite: (MutableRealm) -> Any {
    override fun invoke(writeBlocking: MutableRealm): Any {
        // TRUEPREDICATE matches every record, so this takes whichever record comes first.
        val item = writeBlocking.query(AppSettingsDBTO::class, "TRUEPREDICATE").find().firstOrNull()
        if(item == null) {
            val item = AppSettingsDBTO().apply {
                showOnboarding = false
            }
            return writeBlocking.copyToRealm(item, updatePolicy = UpdatePolicy.ALL)
        }
        else {
            item.showOnboarding = false
            return Unit
        }
    }
}
