/*
 * Provides the Koin qualifier named "io", which selects one binding among several of the same
 * type.
 */
package com.fentatec.neuromultiplatform.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

object DispatcherQualifier {
    val io: Qualifier = named("io")
}
