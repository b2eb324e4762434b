/*
 * Koin definition for the published preset repository. It resolves five dependencies from the
 * scope: the profile, pedal type, app settings and rate-app request repositories, and the
 * published preset remote storage. It adds the io-qualified dispatcher and hands all six to
 * PublishedPresetRepoImpl by name.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.PublishedPresetRepoImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.preset.published.PublishedPresetRemoteStorage
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PublishedPresetRepoDefinition : (Scope, ParametersHolder) -> PublishedPresetRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : PublishedPresetRepo {
        // Every lookup needs its own definition registered in the scope, or Koin fails when invoke
        // runs. The parameter requestRateAppRepo receives the RateAppRequestRepo instance.
        return PublishedPresetRepoImpl(
            profileRepo = scope.get<ProfileRepo>(),
            pedalTypeRepo = scope.get<PedalTypeRepo>(),
            publishedPresetRemoteStorage = scope.get<PublishedPresetRemoteStorage>(),
            appSettingsRepo = scope.get<AppSettingsRepo>(),
            requestRateAppRepo = scope.get<RateAppRequestRepo>(),
            dispatcher = scope.get<CoroutineDispatcher>(DispatcherQualifier.io)
        )
    }
}
