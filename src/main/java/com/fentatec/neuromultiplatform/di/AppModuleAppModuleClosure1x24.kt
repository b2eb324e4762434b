package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.StorePedalRepoImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppModuleAppModuleClosure1x24 : (Scope, ParametersHolder) -> StorePedalRepoImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): StorePedalRepoImpl =
        StorePedalRepoImpl(scope.get())
}
