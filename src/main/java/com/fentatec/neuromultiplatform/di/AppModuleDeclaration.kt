/*
 * Registers the app's dependency graph in a Koin module. It first includes the dispatcher,
 * database, parse and devices modules, then binds repositories, use cases and helpers, mostly as
 * singletons built by the Definition objects. Six singletons are created eagerly when Koin starts:
 * PedalTypeRepo, PedalRepo, PresetsFolderRepo, LibraryPresetsRepo, SceneRepo and
 * RateAppSynchronizer. The others are built on their first get. EditorScreenModel is the only
 * factory, so each request yields a new instance.
 */
package com.fentatec.neuromultiplatform.di

import com.apollographql.apollo3.ApolloClient
import com.fentatec.neuro.multiplatform.presentation.editor.EditorScreenModel
import com.fentatec.neuromultiplatform.data.data_source.InternetConnectivityDataSource
import com.fentatec.neuromultiplatform.data.repo.PedalMainStoreRepoImpl
import com.fentatec.neuromultiplatform.data.repo.StoreCartRepoImpl
import com.fentatec.neuromultiplatform.data.repo.StorePedalRepoImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.rate_app.RateAppTriggerLocalStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.marketing.MarketingRemoteStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.marketing.MarketingRemoteStorageImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorageImpl
import com.fentatec.neuromultiplatform.data.synchronizer.RateAppSynchronizer
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.AuthRepo
import com.fentatec.neuromultiplatform.domain.interfaces.CommentRepo
import com.fentatec.neuromultiplatform.domain.interfaces.CommunityRepo
import com.fentatec.neuromultiplatform.domain.interfaces.EditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.FilterRepo
import com.fentatec.neuromultiplatform.domain.interfaces.FirmwareRepo
import com.fentatec.neuromultiplatform.domain.interfaces.GlobalEditorRepo
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.MixPanelAnalyticsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PacksRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalStoreDetailsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PresetsFolderRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo
import com.fentatec.neuromultiplatform.domain.interfaces.RateAppRequestRepo
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import com.fentatec.neuromultiplatform.domain.interfaces.StoreArtistRepo
import com.fentatec.neuromultiplatform.domain.interfaces.StoreCartRepo
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.CheckAppVersionUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.CheckLauncherUpdateStatusUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.ShouldShowUpdateDialogUseCase
import com.fentatec.neuromultiplatform.infrastructure.dsp.DspHelper
import com.fentatec.neuromultiplatform.infrastructure.file.NativeFile
import com.fentatec.neuromultiplatform.infrastructure.trs.Trs
import org.koin.core.module.Module
import org.koin.core.module.dsl.createdAtStart
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.bind

internal object AppModuleDeclaration : (Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {

        // The included modules contribute bindings that the definitions below can resolve. Koin
        // resolves by type when an instance is created, so the order of declarations inside this
        // block does not decide resolution.
        module.includes(
            coroutineDispatchersModule,
            databaseModule,
            parseModule,
            devicesModule,
        )

        //<editor-fold desc="AppSettings">
        module.single<AppSettingsRepo>(definition = AppSettingsRepoDefinition)
        // CheckAppVersionUseCase and CheckLauncherUpdateStatusUseCase are built by their
        // Definitions with no arguments, and one instance of each is shared.
        module.single<CheckAppVersionUseCase>(definition = CheckAppVersionUseCaseDefinition)
        module.single<CheckLauncherUpdateStatusUseCase>(definition = CheckLauncherUpdateStatusUseCaseDefinition)
        module.single<ShouldShowUpdateDialogUseCase>(definition = ShouldShowUpdateDialogUseCaseDefinition)
        //</editor-fold>

        //<editor-fold desc="Dsp">
        module.single<DspHelper>(definition = DspHelperDefinition)
        //</editor-fold>

        //<editor-fold desc="Pedals">
        module.single<PedalTypeRepo>(createdAtStart = true, definition = PedalTypeRepoDefinition)
        // createdAtStart makes Koin build this singleton at startup instead of on the first get,
        // so its constructor runs eagerly and every dependency it resolves must already be bound
        // by then.
        module.single<PedalRepo>(createdAtStart = true, definition = PedalRepoDefinition)

        // CommunityRepoDefinition resolves eight constructor arguments by type, so each of those
        // types needs a binding before the first get.
        module.single<CommunityRepo>(definition = CommunityRepoDefinition)

        module.single<AuthRepo>(definition = AuthRepoDefinition)
        module.single<ProfileRepo>(definition = ProfileRepoDefinition)

        // PublishedPresetRepo is also resolved by CommentRepoDefinition when CommentRepo is first
        // requested.
        module.single<PublishedPresetRepo>(definition = PublishedPresetRepoDefinition)
        module.single<PresetsFolderRepo>(createdAtStart = true, definition = PresetsFolderRepoDefinition)
        module.single<LibraryPresetsRepo>(createdAtStart = true, definition = LibraryPresetsRepoDefinition)

        // CommentRepo needs CommentRemoteStorage, PublishedPresetRepo and AppSettingsRepo bound in
        // the graph, otherwise the first get fails.
        module.single<CommentRepo>(definition = CommentRepoDefinition)

        module.single<Trs>(definition = TrsDefinition)
        module.single<NativeFile>(definition = NativeFileDefinition)

        // EditorRepo resolves PedalTypeRepo, which already exists by then because it is created at
        // start.
        module.single<EditorRepo>(definition = EditorRepoDefinition)
        module.single<FilterRepo>(definition = FilterRepoDefinition)
        module.single<SceneRepo>(createdAtStart = true, definition = SceneRepoDefinition)
        //</editor-fold>

        //<editor-fold desc="Analytics">
        module.single<MixPanelAnalyticsRepo>(definition = MixPanelAnalyticsRepoDefinition)
        //</editor-fold>

        //<editor-fold desc="Store">
        module.single<PacksRepo>(definition = PacksRepoDefinition)
        module.single<StoreArtistRepo>(definition = StoreArtistRepoDefinition)

        // Registered under the concrete class and not under an interface, so consumers must
        // request PedalMainStoreRepoImpl itself. The same holds for StorePedalRepoImpl below.
        module.single<PedalMainStoreRepoImpl>(definition = PedalMainStoreRepoImplDefinition)
        module.single<StorePedalRepoImpl>(definition = StorePedalRepoImplDefinition)

        module.single<PedalStoreDetailsRepo>(definition = PedalStoreDetailsRepoDefinition)
        // FirmwareRepoImpl gets its remote argument from scope.get(), resolved by that parameter's
        // type.
        module.single<FirmwareRepo>(definition = FirmwareRepoDefinition)
        module.single<GlobalEditorRepo>(definition = GlobalEditorRepoDefinition)

        // One ApolloClient is shared by every consumer that resolves ApolloClient.
        module.single<ApolloClient>(definition = ApolloClientDefinition)
        // singleOf builds the class through its constructor and resolves each parameter with
        // get(). bind adds the interface as a second type, so the interface and the Impl resolve
        // to the same instance.
        module.singleOf(::StoreCartRemoteStorageImpl) bind StoreCartRemoteStorage::class
        module.singleOf(::StoreCartRepoImpl) bind StoreCartRepo::class
        module.singleOf(::MarketingRemoteStorageImpl) bind MarketingRemoteStorage::class
        // Registered without bind, so only InternetConnectivityDataSource itself resolves.
        // singleOf fills its constructor arguments from the graph.
        module.singleOf(::InternetConnectivityDataSource)
        //</editor-fold>

        //<editor-fold desc="RateApp">
        module.single<RateAppTriggerLocalStorage>(definition = RateAppTriggerLocalStorageDefinition)
        // RateAppSynchronizer, registered next, is created at start through withOptions, so the
        // rate-app bindings it uses must resolve when Koin starts.
        module.single<RateAppRequestRepo>(definition = RateAppRequestRepoDefinition)
        //</editor-fold>

        module.single<RateAppSynchronizer>(definition = RateAppSynchronizerDefinition) withOptions { createdAtStart() }

        // factory runs the definition on every get, and passes the parameters of that get, such as
        // EditorScreenArgs.
        module.factory<EditorScreenModel>(definition = EditorScreenModelDefinition)
    }
}
