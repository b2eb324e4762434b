/*
 * Declares the comment remote storage type and an implementation that holds a Parse query client.
 */
package com.fentatec.neuromultiplatform.data.storage.remote_storage.comment

import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery

interface CommentRemoteStorage

class CommentRemoteStorageImpl(private val parseQuery: ParseQuery) : CommentRemoteStorage
