/*
 * Declares the store cart remote storage type and an implementation that holds an Apollo GraphQL
 * client.
 */
package com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart

import com.apollographql.apollo3.ApolloClient

interface StoreCartRemoteStorage

class StoreCartRemoteStorageImpl(private val apolloClient: ApolloClient) : StoreCartRemoteStorage
