/*
 * Declares local storage for the counts behind the rate-app prompt. The counts are read together,
 * each is overwritten with a new total, and the prompt's result is recorded.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app

import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppInfoDBTO
import com.fentatec.neuromultiplatform.domain.entities.rate_app.RateAppRequestState

interface RateAppTriggerLocalStorage {
    suspend fun getRateAppInfo(): RateAppInfoDBTO
    suspend fun updatePresetPublished(newPresetPublishedAmount: Int)
    suspend fun updateLikes(newLikesAmount: Int)
    suspend fun updateFollowings(newFollowingsAmount: Int)
    suspend fun updateBurns(newBurnsAmount: Int)
    suspend fun updatePackShared(newPackSharedAmount: Int)
    suspend fun updateScPlays(newScPlaysAmount: Int)
    suspend fun setRateAppResult(rateAppResult: RateAppRequestState.Result)
}
