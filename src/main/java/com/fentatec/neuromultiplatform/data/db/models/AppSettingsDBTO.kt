/*
 * Defines the Realm records for app settings, TRS settings and app config, and maps the settings
 * record to the AppSettings entity. A missing embedded or linked record becomes a
 * default-constructed entity. As a result, AppSettings from toEntity always carries both TRS
 * settings and config.
 */
package com.fentatec.neuromultiplatform.data.db.models

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig
import com.fentatec.neuromultiplatform.domain.entities.app_config.UpdateStatus
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PersistedName

/**
 * A newly created record starts in guest mode, with every onboarding flag on and the opt-in hiding
 * and permission flags off.
 */
class AppSettingsDBTO : RealmObject {
    var sessionToken: String? = null
    var currentUserId: String? = null
    var deviceId: String? = null
    var showOnboarding: Boolean = true
    var showShortOnboarding: Boolean = true
    var showSoundCheckOnboarding: Boolean = true
    var hideOptinOnPedalScreen: Boolean = false
    var hideOptinOnProfileScreen: Boolean = false
    var guest: Boolean = true
    /**
     * isGuest has no backing field and only reads and writes guest, so only guest is stored. A
     * property named isGuest gets a setter called setGuest, which clashes with guest's own setter;
     * the JvmName avoids that clash.
     */
    var isGuest: Boolean get() = guest; @JvmName("setIsGuest") set(value) { guest = value }
    /**
     * Stored under the column name isNotificationPermissionAsked while the Kotlin property drops
     * the is prefix.
     */
    @PersistedName("isNotificationPermissionAsked")
    var notificationPermissionAsked: Boolean = false
    var trsSettings: TrsSettingsDBTO? = null
    var appConfig: AppConfigDBTO? = null
}

class TrsSettingsDBTO : EmbeddedRealmObject {
    var phaseInvert: Boolean = false
    var channelInvert: Boolean = false
    var volume: Float = 1f
}

class AppConfigDBTO : RealmObject {
    var actualVersion: String = ""
    var latestCriticalVersion: String = ""
    var notificationMessage: String = ""
    var artifaktBannerShowed: Boolean = false
    @PersistedName("isEncounterBannerShowed")
    var encounterBannerShowed: Boolean = false
    /**
     * Stored as an enum name and matched exactly by toEntity; empty or unknown text maps to
     * UP_TO_DATE.
     */
    var updateStatus: String = ""
    var adminUsernames: RealmList<String> = realmListOf()
}

/**
 * A null trsSettings or appConfig becomes the entity's default value instead of null.
 */
fun AppSettingsDBTO.toEntity(): AppSettings = AppSettings(
    sessionToken = sessionToken,
    currentUserId = currentUserId,
    deviceId = deviceId,
    showOnboarding = showOnboarding,
    showShortOnboarding = showShortOnboarding,
    showSoundCheckOnboarding = showSoundCheckOnboarding,
    hideOptinOnPedalScreen = hideOptinOnPedalScreen,
    hideOptinOnProfileScreen = hideOptinOnProfileScreen,
    isGuest = guest,
    isNotificationPermissionAsked = notificationPermissionAsked,
    trsSettings = trsSettings?.let { PedalTrsSettings(it.phaseInvert, it.channelInvert, it.volume) } ?: PedalTrsSettings(),
    appConfig = appConfig?.let {
        // The admin usernames are copied out of the Realm list into a plain list.
        AppConfig(
            actualVersion = it.actualVersion,
            latestCriticalVersion = it.latestCriticalVersion,
            notificationMessage = it.notificationMessage,
            isArtifaktBannerShowed = it.artifaktBannerShowed,
            isEncounterBannerShowed = it.encounterBannerShowed,
            updateStatus = UpdateStatus.entries.firstOrNull { s -> s.name == it.updateStatus } ?: UpdateStatus.UP_TO_DATE,
            adminUsernames = it.adminUsernames.toList(),
        )
    } ?: AppConfig(),
)
