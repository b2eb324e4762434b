/*
 * Koin definition for SceneRepo. SceneRepoImpl depends only on the PedalRepo from the scope, so
 * PedalRepo and its ten dependencies must resolve before a SceneRepo can be built.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.SceneRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SceneRepoDefinition : (Scope, ParametersHolder) -> SceneRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : SceneRepo {
        return SceneRepoImpl(
            pedalRepo = scope.get<PedalRepo>()
        )
    }
}
