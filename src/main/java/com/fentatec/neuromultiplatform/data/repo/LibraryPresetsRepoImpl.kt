/*
 * Reads and writes library presets through PresetStore, converting between LibraryPresetDBTO and
 * Preset. Reads combine the store flow with the current-user flow. A preset is therefore
 * re-emitted when either flow changes, and its owner is the full current user when the ids match.
 * Create and update share one save path that runs on the injected dispatcher and reports store
 * errors and exceptions as Result.Error.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import com.fentatec.neuromultiplatform.data.db.models.toDBTO
import com.fentatec.neuromultiplatform.data.db.models.toEntity
import com.fentatec.neuromultiplatform.data.store.preset.PresetStore
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.entities.getEmptyPedalInfoByProductId
import com.fentatec.neuromultiplatform.domain.entities.toError
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class LibraryPresetsRepoImpl(
    private val presetStore: PresetStore,
    private val profileRepo: ProfileRepo,
    private val dispatcher: CoroutineDispatcher,
) : LibraryPresetsRepo {

    /**
     * Nothing is emitted until both the store and the profile flow have produced a value; the
     * result is null while no preset has that id.
     */
    override fun getPresetById(presetId: String): Flow<Preset?> =
        presetStore.getPreset(presetId).combine(profileRepo.getCurrentUser()) { dbto, user -> dbto?.toPreset(user) }
            .flowOn(dispatcher)

    override fun getPresetsByParentId(parentId: String): Flow<ImmutableList<Preset>> =
        presetStore.getPresetsByParentId(parentId).combine(profileRepo.getCurrentUser()) { list, user ->
            list.map { it.toPreset(user) }.toImmutableList()
        }.flowOn(dispatcher)

    /**
     * Create and update both go through save; this repo does not tell them apart.
     */
    override suspend fun createPreset(preset: Preset): Result<Preset> = save(preset)

    override suspend fun updatePreset(preset: Preset): Result<Preset> = save(preset)

    private suspend fun save(preset: Preset): Result<Preset> = withContext(dispatcher) {
        try {
            // On success the caller's preset is returned as passed, not re-read from the store.
            when (val result = presetStore.save(preset.toDBTO())) {
                is Result.Success -> Result.Success(preset)
                is Result.Error -> result
            }
        } catch (e: Exception) {
            Result.Error(e.toError())
        }
    }
}

internal fun LibraryPresetDBTO.toPreset(currentUser: User?): Preset {
    // The owner id is owner, else creatorId, else empty; creatorId and originalCreatorId fall back
    // to it.
    val ownerId = owner ?: creatorId.orEmpty()
    // Community fields (published, likes, downloads, statistic, tags) get fixed empty values, and
    // both timestamps take updatedAtMs. Example: with owner null, creatorId "u1" and current user
    // u1, the preset's owner is that full user.
    return Preset(
        id = id, name = name, description = description,
        pedalInfo = pedalInfo?.toEntity() ?: getEmptyPedalInfoByProductId(0),
        owner = currentUser?.takeIf { it.id == ownerId } ?: User(ownerId),
        originalCreatorId = originalCreatorId ?: ownerId, creatorId = creatorId ?: ownerId,
        published = false, likes = 0, parentId = parentId.orEmpty(), downloads = 0,
        statistic = PresetStatistic(0, 0, 0, 0, 0), isLiked = false, publishedId = null, imageUrl = null,
        tags = persistentListOf(), createdAt = updatedAtMs, updatedAt = updatedAtMs, userId = ownerId,
        publishedAt = 0L, remoteId = null, xmlString = presetXmlData, isFavorite = false, isDeleted = isDeleted,
        defaultClipId = defaultClipId, isCabSimEnabled = isCabSimEnabled, inputLevel = inputLevel,
    )
}

/**
 * The inverse of toPreset for the stored fields only: a null description becomes empty,
 * updatedAtMs takes updatedAt, and createdAt, publish state and statistics are dropped.
 */
internal fun Preset.toDBTO(): LibraryPresetDBTO = LibraryPresetDBTO().also {
    it.id = id
    it.name = name
    it.description = description.orEmpty()
    it.parentId = parentId
    it.creatorId = creatorId
    // Only the owner's id is kept; toPreset rebuilds a User from it.
    it.owner = owner.id
    it.originalCreatorId = originalCreatorId
    it.pedalInfo = pedalInfo.toDBTO()
    it.presetXmlData = xmlString
    it.defaultClipId = defaultClipId
    it.isCabSimEnabled = isCabSimEnabled
    it.inputLevel = inputLevel
    it.isDeleted = isDeleted
    it.updatedAtMs = updatedAt
}
