/*
 * Implements the store artist repository interface, keeping an Apollo GraphQL client given at
 * construction.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.apollographql.apollo3.ApolloClient
import com.fentatec.neuromultiplatform.domain.interfaces.StoreArtistRepo

class StoreArtistRepoImpl(private val apolloClient: ApolloClient) : StoreArtistRepo
