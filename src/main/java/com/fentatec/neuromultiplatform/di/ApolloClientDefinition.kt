package com.fentatec.neuromultiplatform.di

import com.apollographql.apollo3.ApolloClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// The store's GraphQL server address comes from the setting "neuro.store.url" (this machine by default).
internal object ApolloClientDefinition : (Scope, ParametersHolder) -> ApolloClient {
    /**
     * Registered as a single, so the property is read once, when the client is first built.
     * Changing it afterwards has no effect.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ApolloClient =
        ApolloClient.Builder()
            .serverUrl(System.getProperty("neuro.store.url", "http://localhost:4000/graphql"))
            .build()
}
