/*
 * Koin definition that exposes NativeFileImpl as NativeFile. It has no dependencies, so the scope
 * and parameters go unused and each invoke constructs a new instance.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.infrastructure.file.NativeFile
import com.fentatec.neuromultiplatform.infrastructure.file.NativeFileImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NativeFileDefinition : (Scope, ParametersHolder) -> NativeFile {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : NativeFile {
        return NativeFileImpl()
    }
}
