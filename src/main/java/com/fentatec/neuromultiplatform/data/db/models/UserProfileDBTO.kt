/*
 * Realm records for a user profile with embedded name, avatar and analytics parts, plus mapping to
 * and from the User entity.
 */
package com.fentatec.neuromultiplatform.data.db.models

import com.fentatec.neuromultiplatform.domain.entities.community.User
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class UserProfileDBTO : RealmObject {
    @PrimaryKey
    var id: String = ""
    var logged: Boolean = false
    var userInfo: UserInfoDBTO? = null
    var avatar: UserAvatarDBTO? = null
    var analyticsOverview: AnalyticsOverviewDBTO? = null
}

class UserInfoDBTO : EmbeddedRealmObject {
    var username: String = ""
}

class UserAvatarDBTO : EmbeddedRealmObject {
    var url: String? = null
}

class AnalyticsOverviewDBTO : EmbeddedRealmObject {
    var presetsPublished: Int = 0
}

/**
 * A missing userInfo gives an empty username; analyticsOverview is not read.
 */
fun UserProfileDBTO.toEntity(): User = User(
    id = id,
    username = userInfo?.username.orEmpty(),
    avatarUrl = avatar?.url,
    logged = logged,
)

/**
 * Writes new userInfo and avatar parts even when avatarUrl is null. analyticsOverview stays null,
 * so a profile written through this mapper carries no analytics.
 */
fun User.toDBTO(): UserProfileDBTO = UserProfileDBTO().also {
    it.id = id
    it.logged = logged
    it.userInfo = UserInfoDBTO().apply { username = this@toDBTO.username }
    it.avatar = UserAvatarDBTO().apply { url = avatarUrl }
}
