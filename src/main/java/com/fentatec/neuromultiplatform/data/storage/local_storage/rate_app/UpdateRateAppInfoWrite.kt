/*
 * Realm write block that loads the first RateAppInfoDBTO, creating one with fresh trigger values
 * if none exists, and hands it to the update lambda within the same transaction.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app

import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppTriggersValuesDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

/**
 * MutableRealm.() -> Unit - функция, которая обновляет значения триггеров, необходимых для отображения диалога с просьбой оценить приложение
 *
 */
internal class UpdateRateAppInfoWrite(
    private val update: (RateAppInfoDBTO) -> Unit
) : (MutableRealm) -> Unit {
    override fun invoke(mutableRealm: MutableRealm) {
        val dataObject = mutableRealm.query(RateAppInfoDBTO::class).first().find().let { rateAppInfo ->
            if (rateAppInfo == null) {
                mutableRealm.copyToRealm(RateAppInfoDBTO().apply {
                    rateAppTriggersValues = RateAppTriggersValuesDBTO()
                }, updatePolicy = UpdatePolicy.ALL)
            } else {
                // An existing record is passed on as it is, even when its rateAppTriggersValues is
                // null, unlike in GetOrCreateRateAppInfoWrite.
                rateAppInfo
            }
        }
        // dataObject is managed, so changes made by update are saved when the transaction commits.
        update(dataObject)
    }
}
