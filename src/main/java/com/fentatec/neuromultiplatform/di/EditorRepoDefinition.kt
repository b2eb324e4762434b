/*
 * Koin definition that builds EditorRepoImpl with the PedalTypeRepo resolved from the scope;
 * PedalTypeRepo is an eager singleton, so it already exists.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.EditorRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.EditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditorRepoDefinition : (Scope, ParametersHolder) -> EditorRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : EditorRepo {
        return EditorRepoImpl(
            pedalTypeRepo = scope.get<PedalTypeRepo>()
        )
    }
}
