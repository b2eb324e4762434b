/*
 * Koin module whose contents are declared by running AppModuleDeclaration on it.
 */
package com.fentatec.neuromultiplatform.di

import org.koin.core.module.Module
import org.koin.dsl.module

val appModule: Module = module(moduleDeclaration = AppModuleDeclaration)
