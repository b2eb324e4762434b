/*
 * Koin definition for CommentRepo. It builds CommentRepoImpl from three dependencies fetched from
 * the scope by type: the comment remote storage, the published-preset repo and the app-settings
 * repo.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.data.repo.CommentRepoImpl
import com.fentatec.neuromultiplatform.data.storage.remote_storage.comment.CommentRemoteStorage
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.CommentRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommentRepoDefinition : (Scope, ParametersHolder) -> CommentRepo {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) : CommentRepo {
        // Each scope.get throws if its type has no binding, so construction fails until all three
        // are registered.
        return CommentRepoImpl(
            commentRemoteStorage = scope.get<CommentRemoteStorage>(),
            publishedPresetRepo = scope.get<PublishedPresetRepo>(),
            appSettingsRepo = scope.get<AppSettingsRepo>()
        )
    }
}
