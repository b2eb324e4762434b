/*
 * Realm write block that returns the first stored RateAppInfoDBTO. If none exists, it creates one
 * with empty trigger values. If a stored record has null trigger values, it fills them in first.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app

import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppTriggersValuesDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

/**
 * MutableRealm.() -> RateAppInfoDBTO - функция для получения информации о статусе "Оценить приложение"
 */
internal object GetOrCreateRateAppInfoWrite: (MutableRealm) -> RateAppInfoDBTO {
    override fun invoke(mutableRealm: MutableRealm): RateAppInfoDBTO {
        // first().find() returns null on an empty table, which selects the create branch.
        return mutableRealm.query(RateAppInfoDBTO::class).first().find().let { rateAppInfo ->
            if (rateAppInfo == null) {
                mutableRealm.copyToRealm(RateAppInfoDBTO().apply {
                    rateAppTriggersValues = RateAppTriggersValuesDBTO()
                }, updatePolicy = UpdatePolicy.ALL)
            } else {
                if (rateAppInfo.rateAppTriggersValues == null) {
                    // This runs inside the write transaction on a live object, so the filled-in
                    // triggers are saved with the transaction.
                    rateAppInfo.rateAppTriggersValues = RateAppTriggersValuesDBTO()
                }
                rateAppInfo
            }
        }
    }


}
