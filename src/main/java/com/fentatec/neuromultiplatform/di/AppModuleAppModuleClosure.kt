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

internal object AppModuleAppModuleClosure : (Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {

        module.includes(
            coroutineDispatchersModule,
            databaseModule,
            parseModule,
            devicesModule,
        )

        //<editor-fold desc="AppSettings">
        module.single<AppSettingsRepo>(definition = AppModuleAppModuleClosure1x1)
        module.single<CheckAppVersionUseCase>(definition = AppModuleAppModuleClosure1x2)
        module.single<CheckLauncherUpdateStatusUseCase>(definition = AppModuleAppModuleClosure1x3)
        module.single<ShouldShowUpdateDialogUseCase>(definition = AppModuleAppModuleClosure1x4)
        //</editor-fold>

        //<editor-fold desc="Dsp">
        module.single<DspHelper>(definition = AppModuleAppModuleClosure1x5)
        //</editor-fold>

        //<editor-fold desc="Pedals">
        module.single<PedalTypeRepo>(createdAtStart = true, definition = AppModuleAppModuleClosure1x6)
        module.single<PedalRepo>(createdAtStart = true, definition = AppModuleAppModuleClosure1x7)

        module.single<CommunityRepo>(definition = AppModuleAppModuleClosure1x8)

        module.single<AuthRepo>(definition = AppModuleAppModuleClosure1x9)
        module.single<ProfileRepo>(definition = AppModuleAppModuleClosure1x10)

        module.single<PublishedPresetRepo>(definition = AppModuleAppModuleClosure1x11)
        module.single<PresetsFolderRepo>(createdAtStart = true, definition = AppModuleAppModuleClosure1x12)
        module.single<LibraryPresetsRepo>(createdAtStart = true, definition = AppModuleAppModuleClosure1x13)

        module.single<CommentRepo>(definition = AppModuleAppModuleClosure1x14)

        module.single<Trs>(definition = AppModuleAppModuleClosure1x15)
        module.single<NativeFile>(definition = AppModuleAppModuleClosure1x16)

        module.single<EditorRepo>(definition = AppModuleAppModuleClosure1x17)
        module.single<FilterRepo>(definition = AppModuleAppModuleClosure1x18)
        module.single<SceneRepo>(createdAtStart = true, definition = AppModuleAppModuleClosure1x19)
        //</editor-fold>

        //<editor-fold desc="Analytics">
        module.single<MixPanelAnalyticsRepo>(definition = AppModuleAppModuleClosure1x20)
        //</editor-fold>

        //<editor-fold desc="Store">
        module.single<PacksRepo>(definition = AppModuleAppModuleClosure1x21)
        module.single<StoreArtistRepo>(definition = AppModuleAppModuleClosure1x22)

        module.single<PedalMainStoreRepoImpl>(definition = AppModuleAppModuleClosure1x23)
        module.single<StorePedalRepoImpl>(definition = AppModuleAppModuleClosure1x24)

        module.single<PedalStoreDetailsRepo>(definition = AppModuleAppModuleClosure1x25)
        module.single<FirmwareRepo>(definition = AppModuleAppModuleClosure1x26)
        module.single<GlobalEditorRepo>(definition = AppModuleAppModuleClosure1x27)

        module.single<ApolloClient>(definition = AppModuleAppModuleClosure1x28)
        module.singleOf(::StoreCartRemoteStorageImpl) bind StoreCartRemoteStorage::class
        module.singleOf(::StoreCartRepoImpl) bind StoreCartRepo::class
        module.singleOf(::MarketingRemoteStorageImpl) bind MarketingRemoteStorage::class
        module.singleOf(::InternetConnectivityDataSource)
        //</editor-fold>

        //<editor-fold desc="RateApp">
        module.single<RateAppTriggerLocalStorage>(definition = AppModuleAppModuleClosure1x33)
        module.single<RateAppRequestRepo>(definition = AppModuleAppModuleClosure1x34)
        //</editor-fold>

        module.single<RateAppSynchronizer>(definition = AppModuleAppModuleClosure1x35) withOptions { createdAtStart() }

        module.factory<EditorScreenModel>(definition = AppModuleAppModuleClosure1x36)
    }
}
