/*
 * Implements the rate-app request repository, holding an I/O dispatcher, the local store of
 * rate-app trigger counts and the app settings repository.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorage
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import kotlinx.coroutines.CoroutineDispatcher

class RateAppRequestRepoImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val rateAppTriggerLocalStorage: RateAppTriggerLocalStorage,
    private val appSettingsRepo: AppSettingsRepo,
) : RateAppRequestRepo
