/*
 * Koin definition for RateAppRequestRepo. RateAppRequestRepoImpl receives three positional
 * lookups: the io-qualified one first, then two resolved by the types its constructor declares.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.RateAppRequestRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RateAppRequestRepoDefinition : (Scope, ParametersHolder) -> RateAppRequestRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): RateAppRequestRepo =
        RateAppRequestRepoImpl(
            scope.get(qualifier = DispatcherQualifier.io),
            scope.get(),
            scope.get()
        )
}
