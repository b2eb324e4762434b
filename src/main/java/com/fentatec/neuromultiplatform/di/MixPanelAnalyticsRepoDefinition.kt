/*
 * Koin definition for the analytics repository. It reads nothing from the scope or parameters and
 * returns a new MixPanelAnalyticsRepoImpl, typed as the MixPanelAnalyticsRepo interface.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.MixPanelAnalyticsRepoImpl
import com.fentatec.neuromultiplatform.domain.interfaces.MixPanelAnalyticsRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MixPanelAnalyticsRepoDefinition : (Scope, ParametersHolder) -> MixPanelAnalyticsRepo {
    override fun invoke(scope: Scope, params: ParametersHolder): MixPanelAnalyticsRepo =
        MixPanelAnalyticsRepoImpl()
}
