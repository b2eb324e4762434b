/*
 * Koin definition that constructs CheckAppVersionUseCase with no arguments; it is registered as a
 * singleton, so it runs once.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.domain.usecases.appsettings.CheckAppVersionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAppVersionUseCaseDefinition : (Scope, ParametersHolder) -> CheckAppVersionUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckAppVersionUseCase =
        CheckAppVersionUseCase()
}
