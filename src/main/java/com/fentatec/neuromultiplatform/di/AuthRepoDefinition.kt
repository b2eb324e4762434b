/*
 * Koin definition that builds AuthRepoImpl without resolving anything from the scope; the result
 * is kept as a singleton.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.AuthRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.AuthRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthRepoDefinition : (Scope, ParametersHolder) -> AuthRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthRepo =
        AuthRepoImpl()
}
