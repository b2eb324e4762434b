/*
 * Koin definition that builds GlobalEditorRepoImpl with no arguments; it is registered as a
 * singleton, so the instance is shared.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.GlobalEditorRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.GlobalEditorRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GlobalEditorRepoDefinition : (Scope, ParametersHolder) -> GlobalEditorRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): GlobalEditorRepo =
        GlobalEditorRepoImpl()
}
