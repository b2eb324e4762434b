/*
 * Declares the marketing remote storage type and an implementation that holds a Parse query
 * client.
 */
package com.fentatec.neuromultiplatform.data.storage.remote_storage.marketing

import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery

interface MarketingRemoteStorage

class MarketingRemoteStorageImpl(private val parseQuery: ParseQuery) : MarketingRemoteStorage
