/*
 * Holds an I/O dispatcher, the rate-app trigger storage and the rate-app request repository, all
 * given at construction.
 */
package com.fentatec.neuromultiplatform.data.synchronizer

import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorage
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import kotlinx.coroutines.CoroutineDispatcher

class RateAppSynchronizer(
    private val ioDispatcher: CoroutineDispatcher,
    private val rateAppTriggerLocalStorage: RateAppTriggerLocalStorage,
    private val rateAppRequestRepo: RateAppRequestRepo,
)
