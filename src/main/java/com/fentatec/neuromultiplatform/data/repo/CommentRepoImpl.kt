/*
 * Comment repository built over remote comment storage, the published preset repo and app
 * settings; it declares nothing beyond the CommentRepo contract.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.remote_storage.comment.CommentRemoteStorage
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.CommentRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo

class CommentRepoImpl(
    private val commentRemoteStorage: CommentRemoteStorage,
    private val publishedPresetRepo: PublishedPresetRepo,
    private val appSettingsRepo: AppSettingsRepo,
) : CommentRepo
