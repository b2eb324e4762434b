/*
 * Holds three use cases that write to the library repository. SaveEditorUseCase builds a brand-new
 * Preset from an editor: it reads the signed-in user once, derives pedal info from the pedal type,
 * serialises the editor to XML, and sends a preset with a random UUID, zeroed statistics and one
 * shared timestamp to createPreset. SavePresetAsUseCase copies an existing preset and reassigns it
 * to the current user as an unpublished, undeleted entry. UpdatePresetUseCase only refreshes
 * updatedAt before calling updatePreset. Both create paths return Result.Error without touching
 * the repository when no user is signed in.
 */
package com.fentatec.neuromultiplatform.domain.usecases.preset.editor

import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.AppError
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.data.parse.entity.toPedalInfo
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.UUID

/** Saves an editor (of a pedal) as a new preset at the top of the signed-in user's library. */
class SaveEditorUseCase : KoinComponent {
    /**
     * Koin resolves both repositories when the use case is constructed, so Koin must already be
     * started by then.
     */
    private val libraryPresetsRepo = get<LibraryPresetsRepo>()
    private val profileRepo = get<ProfileRepo>()

    suspend fun execute(
        newNotNullEditor: NewEditor,
        newPedalType: PedalType,
        newPresetName: String,
        presetDescription: String,
        presetAuthor: String?,
        defaultClipId: Int?,
        isCabSimEnabled: Boolean?,
        inputLevel: Int?,
    ): Result<Preset> {
        // first() takes only the flow's current value rather than waiting for a later sign-in, and
        // a null user ends the call here.
        val user = profileRepo.getCurrentUser().first() ?: return Result.Error(AppError("No signed-in user"))
        val pedalInfo = newPedalType.toPedalInfo()
        // Only a null author falls back to the user id, while an empty string is kept as given.
        val creator = presetAuthor ?: user.id
        // A null XML result means the editor has nothing to save, so no preset is created.
        val xml = newNotNullEditor.toXmlString(
            pedalInfo.productId, pedalInfo.name, pedalInfo.effectName, presetDescription, newPresetName, user.id, creator,
        ) ?: return Result.Error(AppError("The editor has no preset data"))
        // One reading of the clock is passed in two positions, so both time fields of the new
        // preset hold the same value.
        val now = System.currentTimeMillis()
        return libraryPresetsRepo.createPreset(
            Preset(
                UUID.randomUUID().toString(), newPresetName, presetDescription, pedalInfo, user, creator, user.id,
                false, 0, user.id, 0, PresetStatistic(0, 0, 0, 0, 0), false, null, null, persistentListOf(),
                now, now, user.id, 0L, null, xml, false, false, defaultClipId, isCabSimEnabled, inputLevel,
            )
        )
    }
}

/** Saves a copy of a preset (library or published) into the signed-in user's library. */
class SavePresetAsUseCase : KoinComponent {
    private val libraryPresetsRepo = get<LibraryPresetsRepo>()
    private val profileRepo = get<ProfileRepo>()

    suspend fun execute(preset: Preset): Result<Preset> {
        val user = profileRepo.getCurrentUser().first() ?: return Result.Error(AppError("No signed-in user"))
        val now = System.currentTimeMillis()
        // takeUnless keeps the old parentId only for an unpublished preset with a non-empty
        // parentId, and every other case falls back to the user id. For example, a library copy
        // with parentId "f1" stays under "f1", while a published preset or one with parentId ""
        // gets user.id.
        return libraryPresetsRepo.createPreset(
            preset.copy(
                owner = user, creatorId = user.id, userId = user.id, published = false,
                parentId = preset.parentId.takeUnless { preset.published || it.isEmpty() } ?: user.id,
                createdAt = now, updatedAt = now, isDeleted = false,
            )
        )
    }
}

/** Stores the changed preset over the library preset of the same id. */
class UpdatePresetUseCase : KoinComponent {
    private val libraryPresetsRepo = get<LibraryPresetsRepo>()

    /**
     * Only updatedAt is changed, and every other field reaches the repository exactly as the
     * caller passed it.
     */
    suspend fun execute(preset: Preset): Result<Preset> =
        libraryPresetsRepo.updatePreset(preset.copy(updatedAt = System.currentTimeMillis()))
}
