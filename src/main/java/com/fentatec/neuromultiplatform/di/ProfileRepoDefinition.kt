/*
 * Koin definition exposing ProfileRepoImpl as ProfileRepo. It needs nothing from the scope or
 * parameters and constructs a new instance on each invoke.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.ProfileRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileRepoDefinition : (Scope, ParametersHolder) -> ProfileRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : ProfileRepo {
        return ProfileRepoImpl()
    }
}
