package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.data_source.InternetConnectivityDataSource
import com.fentatec.neuromultiplatform.infrastructure.internet.InternetConnectivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppModuleAppModuleInvokeInlinedSingleOfDefaultClosure1x4 :
    Function2<Scope, ParametersHolder, Any> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        return InternetConnectivityDataSource(
            p1.get<InternetConnectivity>()
        )
    }
}
