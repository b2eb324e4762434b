/*
 * Koin definition that builds CommunityRepoImpl from eight arguments, each resolved by scope.get()
 * with the type inferred from its parameter position. Reordering the constructor parameters
 * therefore changes what each get asks for.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.CommunityRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.CommunityRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommunityRepoDefinition : (Scope, ParametersHolder) -> CommunityRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): CommunityRepo =
        CommunityRepoImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
