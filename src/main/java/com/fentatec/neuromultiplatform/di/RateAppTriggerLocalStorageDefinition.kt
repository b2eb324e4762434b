/*
 * Koin definition exposing RateAppTriggerLocalStorageImpl as RateAppTriggerLocalStorage. Its only
 * argument is the io-qualified lookup, the qualifier other definitions here use for their
 * CoroutineDispatcher.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorageImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RateAppTriggerLocalStorageDefinition : (Scope, ParametersHolder) -> RateAppTriggerLocalStorage {
    override fun invoke(scope: Scope, params: ParametersHolder): RateAppTriggerLocalStorage =
        RateAppTriggerLocalStorageImpl(scope.get(qualifier = DispatcherQualifier.io))
}
