/*
 * Koin definition for StoreArtistRepo. StoreArtistRepoImpl gets its single constructor argument
 * from the scope, resolved by the parameter type it declares.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.StoreArtistRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.StoreArtistRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoreArtistRepoDefinition : (Scope, ParametersHolder) -> StoreArtistRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): StoreArtistRepo =
        StoreArtistRepoImpl(scope.get())
}
