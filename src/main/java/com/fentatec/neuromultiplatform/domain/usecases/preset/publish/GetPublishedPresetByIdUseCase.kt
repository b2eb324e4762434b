/*
 * Fetches one published preset by id with a one-shot suspending call and returns the repository's
 * Result unchanged, so callers handle both the success and error cases.
 */
package com.fentatec.neuromultiplatform.domain.usecases.preset.publish

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetPublishedPresetByIdUseCase : KoinComponent {
    private val publishedPresetRepo = get<PublishedPresetRepo>()

    suspend fun execute(presetId: String): Result<Preset> = publishedPresetRepo.getPresetById(presetId)
}
