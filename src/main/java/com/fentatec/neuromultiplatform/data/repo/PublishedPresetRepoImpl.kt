/*
 * Fetches a published preset by id from remote storage on the given dispatcher, returning
 * Result.Success with the preset or a Result.Error naming the id.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.remote_storage.preset.published.PublishedPresetRemoteStorage
import com.fentatec.neuromultiplatform.domain.entities.AppError
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PublishedPresetRepoImpl(
    private val profileRepo: ProfileRepo,
    private val pedalTypeRepo: PedalTypeRepo,
    private val publishedPresetRemoteStorage: PublishedPresetRemoteStorage,
    private val appSettingsRepo: AppSettingsRepo,
    private val requestRateAppRepo: RateAppRequestRepo,
    private val dispatcher: CoroutineDispatcher,
) : PublishedPresetRepo {
    /**
     * The remote lookup is a plain, non-suspending call, so withContext runs it on the dispatcher
     * instead of the caller's context. A null result becomes an Error, e.g. "Published preset x1
     * not found". An exception from the lookup is not caught here and reaches the caller.
     */
    override suspend fun getPresetById(presetId: String): Result<Preset> = withContext(dispatcher) {
        publishedPresetRemoteStorage.getPresetById(presetId)?.let { Result.Success(it) }
            ?: Result.Error(AppError("Published preset $presetId not found"))
    }
}
