/*
 * Declares local storage for the signed-in user, who can be observed as a nullable flow, saved or
 * cleared.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.profile

import com.fentatec.neuromultiplatform.domain.entities.community.User
import kotlinx.coroutines.flow.Flow

interface ProfileLocalStorage {
    fun getCurrentUser(): Flow<User?>
    suspend fun saveUserData(user: User)
    suspend fun clear()
}
