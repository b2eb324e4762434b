/*
 * Koin definition exposing TrsImpl as Trs. No dependencies are resolved, so the scope and
 * parameters go unused and each invoke returns a new instance.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.infrastructure.trs.Trs
import com.fentatec.neuromultiplatform.infrastructure.trs.TrsImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrsDefinition : (Scope, ParametersHolder) -> Trs {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : Trs {
        return TrsImpl()
    }
}
