/*
 * Keeps an Apollo GraphQL client given at construction and implements no interface.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.apollographql.apollo3.ApolloClient

class StorePedalRepoImpl(private val apolloClient: ApolloClient)
