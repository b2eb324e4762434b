/*
 * Koin definition that builds AppSettingsRepoImpl with no dependencies; it is registered as a
 * singleton, so it runs once.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.AppSettingsRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppSettingsRepoDefinition : (Scope, ParametersHolder) -> AppSettingsRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : AppSettingsRepo {
        return AppSettingsRepoImpl()
    }
}
