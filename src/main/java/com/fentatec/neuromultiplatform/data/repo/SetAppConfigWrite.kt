/*
 * Realm write block that saves the given AppConfig on the first settings record as a newly built
 * AppConfigDBTO, replacing any earlier config; a missing record is created first.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppConfigDBTO
import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig
import com.fentatec.neuromultiplatform.domain.entities.app_config.getUpdateStatusAsString
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.ext.toRealmList

internal class SetAppConfigWrite(
    private val config: AppConfig
) : (MutableRealm) -> Any {
    /**
     * The result is the managed new record when one was inserted, and Unit otherwise.
     */
    override fun invoke(realm: MutableRealm): Any =
        realm.query<AppSettingsDBTO>().find().firstOrNull().let { settings ->
            if (settings == null) realm.copyToRealm(
                AppSettingsDBTO().also {
                    it.appConfig = null
                }, updatePolicy = UpdatePolicy.ALL
            ).also { invoke(realm) } // the new record then takes the config below
            else {
                // A fresh object is built on each call, so any config field not copied below keeps
                // its default rather than its stored value.
                settings.appConfig = AppConfigDBTO().also {
                    it.actualVersion = config.actualVersion
                    it.latestCriticalVersion = config.latestCriticalVersion
                    it.notificationMessage = config.notificationMessage
                    it.artifaktBannerShowed = config.isArtifaktBannerShowed
                    it.encounterBannerShowed = config.isEncounterBannerShowed
                    // The update status is stored as a string derived from the whole config.
                    it.updateStatus = getUpdateStatusAsString(config)
                    it.adminUsernames = config.adminUsernames.toRealmList()
                }
            }
        }
}
