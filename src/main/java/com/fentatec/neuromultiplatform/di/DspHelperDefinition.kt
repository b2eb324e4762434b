/*
 * Koin definition that builds DspHelperImpl with no dependencies and exposes it as DspHelper; it
 * is registered as a singleton.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.infrastructure.dsp.DspHelper
import com.fentatec.neuromultiplatform.infrastructure.dsp.DspHelperImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DspHelperDefinition : (Scope, ParametersHolder) -> DspHelper {
    override fun invoke(scope: Scope, params: ParametersHolder): DspHelper =
        DspHelperImpl()
}
