package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.StoreCartRepoImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppModuleAppModuleInvokeInlinedSingleOfDefaultClosure1x2 : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        return StoreCartRepoImpl(p1.get<StoreCartRemoteStorage>())
    }
}
