/*
 * Koin module that binds Dispatchers.IO as a single CoroutineDispatcher under the io qualifier.
 */
package com.fentatec.neuromultiplatform.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.dsl.module

val coroutineDispatchersModule: Module = module {
    single<CoroutineDispatcher>(DispatcherQualifier.io) { Dispatchers.IO }
}
