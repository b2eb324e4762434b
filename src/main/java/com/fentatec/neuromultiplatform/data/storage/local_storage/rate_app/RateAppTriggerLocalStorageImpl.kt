/*
 * Persists rate-app prompt state in its own Realm database, seeded with one RateAppInfoDBTO that
 * holds trigger counters and the last prompt result. Every read and write moves to the injected IO
 * dispatcher and runs inside realm.writeBlocking: reads go through GetOrCreateRateAppInfoWrite,
 * and writes wrap a mutation lambda in UpdateRateAppInfoWrite. Each counter setter overwrites one
 * field of the nested triggers object, creating that object when absent. The result setter maps
 * the domain result to a string code plus a UTC epoch-millisecond timestamp.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app

import com.fentatec.neuromultiplatform.common.toDurationSinceEpoch
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppResultInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppTriggersValuesDBTO
import com.fentatec.neuromultiplatform.domain.entities.rate_app.RateAppRequestState
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely

import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.UpdatePolicy

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone

class RateAppTriggerLocalStorageImpl(private val ioDispatcher: CoroutineDispatcher) : RateAppTriggerLocalStorage {

    /**
     * The schema lists all three stored classes. The initial-data callback inserts a default
     * RateAppInfoDBTO only when the database file is first created, and UpdatePolicy.ALL
     * overwrites instead of failing if an object with the same primary key already exists.
     */
    private val configuration: RealmConfiguration = createRealmConfiguration(
        name = "rateAppInfo",
        schema = setOf(
            RateAppInfoDBTO::class,
            RateAppTriggersValuesDBTO::class,
            RateAppResultInfoDBTO::class
        ),
        initialDataCallback = {
            copyToRealm(RateAppInfoDBTO(), UpdatePolicy.ALL)
        }
    )
    private val realm: Realm = openRealmSafely(configuration)


    /**
     * Reading goes through a write transaction rather than a plain query, and returns whatever
     * GetOrCreateRateAppInfoWrite yields. writeBlocking blocks its thread, which is why the call
     * is moved onto ioDispatcher.
     */
    override suspend fun getRateAppInfo(): RateAppInfoDBTO = withContext(ioDispatcher) {
        realm.writeBlocking(GetOrCreateRateAppInfoWrite)
    }

    override suspend fun updatePresetPublished(newPresetPublishedAmount: Int) {
        // The lambda runs inside the write transaction, so assigning fields on oldValue is what
        // persists them. Values replace the stored count rather than adding to it, so passing 3
        // stores 3.
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    presetsPublished = newPresetPublishedAmount
                }
            } else {
                // When no triggers object exists yet, a new one is attached with only this counter
                // set. The other counters keep their defaults.
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    presetsPublished = newPresetPublishedAmount
                }
            }
        }
    }

    override suspend fun updateLikes(newLikesAmount: Int) {
        // This follows the same replace-or-create pattern as updatePresetPublished, applied to
        // likes. The following counter setters repeat it for their own fields.
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    likes = newLikesAmount
                }
            } else {
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    likes = newLikesAmount
                }
            }
        }
    }

    override suspend fun updateFollowings(newFollowingsAmount: Int) {
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    followings = newFollowingsAmount
                }
            } else {
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    followings = newFollowingsAmount
                }
            }
        }
    }

    override suspend fun updateBurns(newBurnsAmount: Int) {
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    burns = newBurnsAmount
                }
            } else {
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    burns = newBurnsAmount
                }
            }
        }
    }

    override suspend fun updatePackShared(newPackSharedAmount: Int) {
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    packsShared = newPackSharedAmount
                }
            } else {
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    packsShared = newPackSharedAmount
                }
            }
        }
    }

    override suspend fun updateScPlays(newScPlaysAmount: Int) {
        updateTriggersValues { oldValue ->
            if (oldValue.rateAppTriggersValues != null) {
                oldValue.rateAppTriggersValues!!.apply {
                    scPlays = newScPlaysAmount
                }
            } else {
                oldValue.rateAppTriggersValues = RateAppTriggersValuesDBTO().apply {
                    scPlays = newScPlaysAmount
                }
            }
        }
    }

    override suspend fun setRateAppResult(rateAppResult: RateAppRequestState.Result) {
        updateTriggersValues { oldValue ->
            val newResult = rateAppResult.toDbtoValue()
            // The record is replaced only when the result code or the timestamp differs, so
            // identical results cause no new object. If rateAppResultInfo is null, both safe-call
            // comparisons give null against a non-null value, so the new info is always stored.
            if (oldValue.rateAppResultInfo?.rateAppResult != newResult.rateAppResult || oldValue.rateAppResultInfo?.lastRateAppTimestampInMs != newResult.lastRateAppTimestampInMs)
                oldValue.rateAppResultInfo = rateAppResult.toDbtoValue()
        }
    }

    /**
     * This is the single write path that all setters share; each call opens its own blocking write
     * transaction.
     */
    internal suspend fun updateTriggersValues(update: (RateAppInfoDBTO) -> Unit) {
        withContext(ioDispatcher) {
            realm.writeBlocking(UpdateRateAppInfoWrite(update))
        }
    }

    private fun RateAppRequestState.Result.toDbtoValue(): RateAppResultInfoDBTO {
        return RateAppResultInfoDBTO().apply {
            // This when has no else branch, so every Result subtype must map to a code here.
            // ShownNo becomes "shown_no" and ShownYes becomes "shown_yes".
            rateAppResult = when (this@toDbtoValue) {
                is RateAppRequestState.Result.ShownNo -> "shown_no"
                is RateAppRequestState.Result.ShownYes -> "shown_yes"
            }
            // The domain date is converted to a duration since the epoch in UTC and stored as
            // whole milliseconds, which drops any sub-millisecond precision.
            lastRateAppTimestampInMs = this@toDbtoValue.date.toDurationSinceEpoch(TimeZone.UTC).inWholeMilliseconds
        }
    }

}
