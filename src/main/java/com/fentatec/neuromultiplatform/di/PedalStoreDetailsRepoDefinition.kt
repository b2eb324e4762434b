/*
 * Koin definition for PedalStoreDetailsRepo. PedalStoreDetailsRepoImpl gets its only constructor
 * argument from the scope, resolved by the parameter type it declares.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PedalStoreDetailsRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PedalStoreDetailsRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PedalStoreDetailsRepoDefinition : (Scope, ParametersHolder) -> PedalStoreDetailsRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): PedalStoreDetailsRepo =
        PedalStoreDetailsRepoImpl(scope.get())
}
