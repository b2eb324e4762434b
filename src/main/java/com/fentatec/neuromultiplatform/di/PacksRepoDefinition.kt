/*
 * Koin definition for PacksRepo. The single argument of PacksRepoImpl is resolved from the scope
 * by the type its constructor declares.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PacksRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PacksRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PacksRepoDefinition : (Scope, ParametersHolder) -> PacksRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): PacksRepo =
        PacksRepoImpl(scope.get())
}
