/*
 * Koin definition returning the concrete StorePedalRepoImpl, built from a single scope lookup
 * resolved by its constructor's parameter type.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.StorePedalRepoImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StorePedalRepoImplDefinition : (Scope, ParametersHolder) -> StorePedalRepoImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): StorePedalRepoImpl =
        StorePedalRepoImpl(scope.get())
}
