/*
 * Koin definition that builds MarketingRemoteStorageImpl from the ParseQuery in the scope. Because
 * the result is typed Any, callers get no storage type from this signature.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery
import com.fentatec.neuromultiplatform.data.storage.remote_storage.marketing.MarketingRemoteStorageImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MarketingRemoteStorageDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        return MarketingRemoteStorageImpl(scope.get<ParseQuery>())
    }
}
