/*
 * Realm write block that saves TRS calibration settings (phase invert, channel invert and volume)
 * on the first settings record as a new TrsSettingsDBTO, replacing any earlier one.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.data.db.models.TrsSettingsDBTO
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

internal class SetTrsCalibrationSettingsWrite  (private val trsSettings: PedalTrsSettings) :
    (MutableRealm) -> Any {
    override fun invoke(realm: MutableRealm): Any {
        val appSettingsDBTO =
            realm.query<AppSettingsDBTO>().find().firstOrNull()
        return if (appSettingsDBTO == null) {
            // No stored settings yet: create an empty record, then store the TRS settings in it below
            realm.copyToRealm(AppSettingsDBTO().apply { trsSettings = null }, UpdatePolicy.ALL).also { invoke(realm) }
        } else {
            // A new object is built on each call rather than the stored one being edited.
            appSettingsDBTO.trsSettings = TrsSettingsDBTO().apply {
                phaseInvert = trsSettings.phaseInvert
                channelInvert = this@SetTrsCalibrationSettingsWrite.trsSettings.channelInvert
                volume = this@SetTrsCalibrationSettingsWrite.trsSettings.volume
            }
            // The update branch yields Unit; the create branch yields the inserted record.
            Unit
        }
    }
}
