/*
 * Holds string constants naming Realm databases, one per kind of stored data; rateAppInfo alone
 * has a lowercase value.
 */
package com.fentatec.neuromultiplatform.infrastructure.realm

object RealmConfigurationName {
    const val preset = "Preset"
    const val presetFolder = "PresetFolder"
    const val pedal = "Pedal"
    const val pedalType = "PedalType"
    const val profile = "Profile"
    const val appSettings = "AppSettings"
    const val stories = "Stories"
    const val rateAppInfo = "rateAppInfo"
}
