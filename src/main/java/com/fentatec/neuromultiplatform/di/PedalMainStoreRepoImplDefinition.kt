/*
 * Koin definition returning the concrete PedalMainStoreRepoImpl rather than an interface. Its one
 * constructor argument is resolved from the scope by inferred type.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PedalMainStoreRepoImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PedalMainStoreRepoImplDefinition : (Scope, ParametersHolder) -> PedalMainStoreRepoImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): PedalMainStoreRepoImpl =
        PedalMainStoreRepoImpl(scope.get())
}
