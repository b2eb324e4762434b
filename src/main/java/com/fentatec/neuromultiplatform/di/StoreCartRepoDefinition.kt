/*
 * Koin definition that wraps the StoreCartRemoteStorage from the scope into StoreCartRepoImpl. The
 * lookup is by the interface type, while the result is typed Any.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.StoreCartRepoImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StoreCartRepoDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        return StoreCartRepoImpl(scope.get<StoreCartRemoteStorage>())
    }
}
