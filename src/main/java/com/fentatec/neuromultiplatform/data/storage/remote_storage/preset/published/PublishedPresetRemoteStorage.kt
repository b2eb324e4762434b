/*
 * Reads and saves published presets in one Parse class through a ParseQuery. A fetched object that
 * is not a Preset comes back as null, the same as a missing one.
 */
package com.fentatec.neuromultiplatform.data.storage.remote_storage.preset.published

import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery
import com.fentatec.neuromultiplatform.domain.entities.Preset

/** Published presets on the community server (Parse class "Preset"). */
class PublishedPresetRemoteStorage(private val parseQuery: ParseQuery) {
    fun getPresetById(presetId: String): Preset? = parseQuery.getById(CLASS_NAME, presetId) as? Preset

    fun publish(preset: Preset) = parseQuery.save(CLASS_NAME, preset.id, preset)

    private companion object {
        const val CLASS_NAME = "Preset"
    }
}
