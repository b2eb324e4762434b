/*
 * Koin definition for the concrete RateAppSynchronizer. It is built from three positional scope
 * lookups, the io-qualified one first and then two resolved by inferred type.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.synchronizer.RateAppSynchronizer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RateAppSynchronizerDefinition : (Scope, ParametersHolder) -> RateAppSynchronizer {

    override fun invoke(scope: Scope, params: ParametersHolder): RateAppSynchronizer =
        RateAppSynchronizer(
            scope.get(qualifier = DispatcherQualifier.io),
            scope.get(),
            scope.get()
        )
}
