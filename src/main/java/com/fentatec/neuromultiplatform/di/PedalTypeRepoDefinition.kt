/*
 * Koin definition for PedalTypeRepo. PedalTypeRepoImpl takes one dependency resolved by inferred
 * type, then the io-qualified lookup as its second positional argument.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PedalTypeRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PedalTypeRepoDefinition : (Scope, ParametersHolder) -> PedalTypeRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): PedalTypeRepo =
        PedalTypeRepoImpl(scope.get(), scope.get(qualifier = DispatcherQualifier.io))
}
