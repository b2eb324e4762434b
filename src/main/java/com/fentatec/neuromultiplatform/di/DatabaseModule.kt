/*
 * Koin module that binds each local storage interface to its implementation as a singleton, plus
 * the two stores that drop deleted records. Every consumer shares one instance, so PresetStore and
 * any other reader see the same PresetLocalStorage.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal.PedalLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal.PedalLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type.PedalTypeLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type.PedalTypeLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset.PresetLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset.PresetLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder.PresetsFolderLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder.PresetsFolderLocalStorageImpl
import com.fentatec.neuromultiplatform.data.storage.local_storage.profile.ProfileLocalStorage
import com.fentatec.neuromultiplatform.data.storage.local_storage.profile.ProfileLocalStorageImpl
import com.fentatec.neuromultiplatform.data.store.preset.PresetStore
import com.fentatec.neuromultiplatform.data.store.preset_folder.PresetsFolderStore
import org.koin.core.module.Module
import org.koin.dsl.module

val databaseModule: Module = module {
    single<PedalLocalStorage> { PedalLocalStorageImpl() }
    single<PedalTypeLocalStorage> { PedalTypeLocalStorageImpl() }
    single<PresetLocalStorage> { PresetLocalStorageImpl() }
    single<PresetsFolderLocalStorage> { PresetsFolderLocalStorageImpl() }
    // Only this implementation takes a dependency: it resolves AppSettingsRepo from the graph.
    // That binding must be in a loaded module, or creating profile storage fails.
    single<ProfileLocalStorage> { ProfileLocalStorageImpl(appSettingsRepo = get()) }
    // get() resolves the PresetLocalStorage bound above. Order within the module does not matter,
    // because Koin resolves when the instance is first created.
    single { PresetStore(presetLocalStorage = get()) }
    single { PresetsFolderStore(presetsFolderLocalStorage = get()) }
}
