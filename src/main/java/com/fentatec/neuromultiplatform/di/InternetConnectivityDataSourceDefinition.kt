/*
 * Koin definition function that builds InternetConnectivityDataSource from the
 * InternetConnectivity bound in the scope. Its declared return type is Any, so a binding that uses
 * it has to state the target type itself.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.data_source.InternetConnectivityDataSource
import com.fentatec.neuromultiplatform.infrastructure.internet.InternetConnectivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InternetConnectivityDataSourceDefinition :
    Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        return InternetConnectivityDataSource(
            scope.get<InternetConnectivity>()
        )
    }
}
