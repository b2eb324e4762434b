/*
 * Koin definition that builds PedalRepoImpl from ten positional scope lookups. The first uses the
 * io qualifier, and the other nine resolve by their parameter types.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PedalRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PedalRepoDefinition : (Scope, ParametersHolder) -> PedalRepo {
    /**
     * Arguments are positional, so reordering two same-typed constructor parameters still compiles
     * but swaps the values they receive.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PedalRepo =
        PedalRepoImpl(
            scope.get(qualifier = DispatcherQualifier.io),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )

}
