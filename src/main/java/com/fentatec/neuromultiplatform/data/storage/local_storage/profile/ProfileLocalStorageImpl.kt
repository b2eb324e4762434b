/*
 * Stores the signed-in user's profile in a local Realm database named "Profile" and exposes it as
 * a flow of domain users. The current user id is read from app settings, and the profile with that
 * id is watched live. Saving upserts a user, and clearing empties the whole database. Both writes
 * go through the same realm that is opened at construction.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.profile

import com.fentatec.neuromultiplatform.data.db.models.AnalyticsOverviewDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import com.fentatec.neuromultiplatform.data.db.models.UserAvatarDBTO
import com.fentatec.neuromultiplatform.data.db.models.UserInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.UserProfileDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppResultInfoDBTO
import com.fentatec.neuromultiplatform.data.db.models.rate_app.RateAppTriggersValuesDBTO
import com.fentatec.neuromultiplatform.data.db.models.toDBTO
import com.fentatec.neuromultiplatform.data.db.models.toEntity
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.migration.AutomaticSchemaMigration
import io.realm.kotlin.migration.RealmMigration
import io.realm.kotlin.notifications.DeletedObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * The default migration adds no custom steps, so schema changes are left to Realm's automatic
 * migration.
 */
class ProfileLocalStorageImpl(
    migration: RealmMigration = AutomaticSchemaMigration { },
    private val appSettingsRepo: AppSettingsRepo,
) : ProfileLocalStorage {

    // Every model stored here must be listed in this schema; the rate-app classes are also stored
    // here, so clear removes them too.
    private val configuration: RealmConfiguration = createRealmConfiguration(
        name = "Profile",
        schema = setOf(UserProfileDBTO::class,
            UserInfoDBTO::class,
            AnalyticsOverviewDBTO::class,
            PedalDBTO::class,
            PedalTypeDBTO::class,
            UserAvatarDBTO::class,
            RateAppInfoDBTO::class,
            RateAppTriggersValuesDBTO::class,
            RateAppResultInfoDBTO::class
        ),
        migration
    )

    // The realm is opened eagerly during construction, so configuration must be declared above
    // this property.
    private val realm: Realm = openRealmSafely(configuration)

    override fun getCurrentUser(): Flow<User?> {
        // transformLatest cancels the watch on the previous user whenever settings emit again, so
        // only the latest currentUserId is followed.
        return appSettingsRepo
            .getAppSettings()
            .transformLatest { appSettings ->
                realm.query<UserProfileDBTO>(
                    query = "id = $0",
                    appSettings.currentUserId
                )
                    .first()
                    .asFlow()
                    .collect { objectChange ->
                        // A deleted profile is reported as no current user
                        if (objectChange is DeletedObject) {
                            emit(null)
                        } else {
                            // Initial and updated states both carry the object; it is mapped to a
                            // User below, and a null passes through the safe call.
                            val userProfile = objectChange.obj
                            emit(userProfile)
                        }
                    }
            }
            .map { it?.toEntity() }
    }

    override suspend fun saveUserData(user: User) {

        // UpdatePolicy.ALL overwrites an existing profile with the same primary key instead of
        // failing on a duplicate.
        realm.write {
            copyToRealm(user.toDBTO(), UpdatePolicy.ALL)
        }
    }

    override suspend fun clear() {
        // Removes every object of every class in this realm, not only the profile.
        realm.write {
            deleteAll()
        }
    }
}
