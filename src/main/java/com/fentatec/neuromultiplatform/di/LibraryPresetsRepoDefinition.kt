/*
 * Builds the library presets repository for Koin. Each invoke resolves the preset store, the
 * profile repository and the io-qualified CoroutineDispatcher from the scope, and passes them by
 * name to a new LibraryPresetsRepoImpl.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.LibraryPresetsRepoImpl
import com.fentatec.neuromultiplatform.data.store.preset.PresetStore
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LibraryPresetsRepoDefinition : (Scope, ParametersHolder) -> LibraryPresetsRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : LibraryPresetsRepo {
        // The parameters holder is ignored, so every dependency must already be resolvable from
        // the scope when invoke runs.
        return LibraryPresetsRepoImpl(
            presetStore = scope.get<PresetStore>(),
            profileRepo = scope.get<ProfileRepo>(),
            dispatcher = scope.get<CoroutineDispatcher>(DispatcherQualifier.io)
        )
    }
}
