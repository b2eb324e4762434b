/*
 * Koin definition, declared as a class rather than an object, that returns the concrete
 * StoreCartRemoteStorageImpl. It is built from one scope lookup resolved by parameter type.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorageImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StoreCartRemoteStorageDefinition :
    (Scope, ParametersHolder) -> StoreCartRemoteStorageImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): StoreCartRemoteStorageImpl =
        StoreCartRemoteStorageImpl(scope.get())
}
