/*
 * Implements the store cart repository interface over the store cart remote storage passed in at
 * construction.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.remote_storage.store_cart.StoreCartRemoteStorage
import com.fentatec.neuromultiplatform.domain.interfaces.StoreCartRepo

class StoreCartRepoImpl(private val storeCartRemoteStorage: StoreCartRemoteStorage) : StoreCartRepo
