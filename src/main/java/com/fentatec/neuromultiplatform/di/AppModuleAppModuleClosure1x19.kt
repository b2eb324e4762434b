package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.SceneRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppModuleAppModuleClosure1x19 : (Scope, ParametersHolder) -> SceneRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : SceneRepo {
        return SceneRepoImpl(
            pedalRepo = scope.get<PedalRepo>()
        )
    }
}
