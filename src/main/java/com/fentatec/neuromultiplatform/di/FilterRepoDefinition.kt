/*
 * Koin definition that builds FilterRepoImpl with no dependencies; since it is registered as a
 * singleton, one instance is shared.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.FilterRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.FilterRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FilterRepoDefinition : (Scope, ParametersHolder) -> FilterRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : FilterRepo {
        return FilterRepoImpl()
    }
}
