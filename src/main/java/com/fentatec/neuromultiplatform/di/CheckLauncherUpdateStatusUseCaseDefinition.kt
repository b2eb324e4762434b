/*
 * Koin definition that constructs CheckLauncherUpdateStatusUseCase with no arguments; being
 * registered as a singleton, the instance is shared.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.domain.usecases.appsettings.CheckLauncherUpdateStatusUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckLauncherUpdateStatusUseCaseDefinition : (Scope, ParametersHolder) -> CheckLauncherUpdateStatusUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckLauncherUpdateStatusUseCase =
        CheckLauncherUpdateStatusUseCase()
}
