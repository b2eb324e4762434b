/*
 * Koin definition that constructs ShouldShowUpdateDialogUseCase directly. The use case is itself a
 * KoinComponent and takes nothing from the scope or parameters here.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.domain.usecases.appsettings.ShouldShowUpdateDialogUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShouldShowUpdateDialogUseCaseDefinition :
    (Scope, ParametersHolder) -> ShouldShowUpdateDialogUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): ShouldShowUpdateDialogUseCase {
       return ShouldShowUpdateDialogUseCase()
    }
}
