/*
 * Implements the pedal store details repository interface, keeping an Apollo GraphQL client given
 * at construction.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.apollographql.apollo3.ApolloClient
import com.fentatec.neuromultiplatform.domain.interfaces.PedalStoreDetailsRepo

class PedalStoreDetailsRepoImpl(private val apolloClient: ApolloClient) : PedalStoreDetailsRepo
