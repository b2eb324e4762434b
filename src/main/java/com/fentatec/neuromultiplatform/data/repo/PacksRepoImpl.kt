/*
 * Implements the packs repository interface, keeping an Apollo GraphQL client given at
 * construction.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.apollographql.apollo3.ApolloClient
import com.fentatec.neuromultiplatform.domain.interfaces.PacksRepo

class PacksRepoImpl(private val apolloClient: ApolloClient) : PacksRepo
