/*
 * Registers Koin singletons for remote data. ParseQuery is created once and handed through get()
 * to both the published-preset storage and the comment storage, so the two share it. The module
 * also registers the firmware storage and the internet connectivity check.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery
import com.fentatec.neuromultiplatform.data.storage.remote_storage.comment.CommentRemoteStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.comment.CommentRemoteStorageImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware.FirmwareRemoteStorage
import com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware.StandInFirmwareServer
import com.fentatec.neuromultiplatform.data.storage.remote_storage.preset.published.PublishedPresetRemoteStorage
import com.fentatec.neuromultiplatform.infrastructure.internet.InternetConnectivity
import org.koin.core.module.Module
import org.koin.dsl.module

val parseModule: Module = module {
    single { ParseQuery() }
    // This one is registered under its concrete class, so it must be resolved as
    // PublishedPresetRemoteStorage; the comment storage is registered under its interface.
    single { PublishedPresetRemoteStorage(parseQuery = get()) }
    single<CommentRemoteStorage> { CommentRemoteStorageImpl(parseQuery = get()) }
    single<FirmwareRemoteStorage> { StandInFirmwareServer() }
    single { InternetConnectivity() }
}
