/*
 * Builds the preset folder repository for Koin from five scope lookups: the folder store, the
 * preset store, app settings, the profile repository and the io-qualified CoroutineDispatcher.
 * Each is passed by name to PresetsFolderRepoImpl.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PresetsFolderRepoImpl
import com.fentatec.neuromultiplatform.data.store.preset.PresetStore
import com.fentatec.neuromultiplatform.data.store.preset_folder.PresetsFolderStore
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PresetsFolderRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PresetsFolderRepoDefinition : (Scope, ParametersHolder) -> PresetsFolderRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : PresetsFolderRepo {
        // Named arguments keep each lookup tied to its parameter even if the constructor order
        // changes. The explicit type arguments on get show the resolved types here rather than
        // leaving them to inference.
        return PresetsFolderRepoImpl(
            presetsFolderStore = scope.get<PresetsFolderStore>(),
            presetStore = scope.get<PresetStore>(),
            appSettingsRepo = scope.get<AppSettingsRepo>(),
            profileRepo = scope.get<ProfileRepo>(),
            dispatcher = scope.get<CoroutineDispatcher>(DispatcherQualifier.io)
        )
    }
}
