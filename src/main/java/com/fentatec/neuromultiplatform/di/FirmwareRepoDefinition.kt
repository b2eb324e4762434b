/*
 * Koin definition that builds FirmwareRepoImpl, resolving its remote argument from the scope by
 * the parameter's type.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.FirmwareRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.FirmwareRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirmwareRepoDefinition : (Scope, ParametersHolder) -> FirmwareRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): FirmwareRepo =
        FirmwareRepoImpl(remote = scope.get())
}
