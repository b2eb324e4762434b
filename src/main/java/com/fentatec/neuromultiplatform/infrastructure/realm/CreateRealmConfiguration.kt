/*
 * Builds and opens Realm databases. createRealmConfiguration stores each database under
 * realmDirectoryPath at SCHEMA_VERSION and calls the caller's migration only for files above
 * OLD_SCHEMA_VERSION. openRealmSafely opens a configuration and deletes the file, then retries
 * once, when Realm rejects its format.
 */
package com.fentatec.neuromultiplatform.infrastructure.realm

import io.realm.kotlin.InitialDataCallback
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.migration.AutomaticSchemaMigration
import io.realm.kotlin.migration.RealmMigration
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

private const val OLD_SCHEMA_VERSION = 41L
private const val SCHEMA_VERSION = 48L


fun openRealmSafely(configuration: RealmConfiguration): Realm {
    return try {
        Realm.open(configuration)
    } catch (e: IllegalStateException) {
        if (e.message?.contains("RLM_ERR_UNSUPPORTED_FILE_FORMAT_VERSION") == true) {
            // Discards all stored data in that database; if the second open fails, its exception
            // propagates.
            Realm.deleteRealm(configuration)
            Realm.open(configuration)
        } else {
            throw e
        }
    }
}

fun createRealmConfiguration(
    name: String,
    schema: Set<KClass<out TypedRealmObject>>,
    migration: RealmMigration = AutomaticSchemaMigration { },
    initialDataCallback: InitialDataCallback = InitialDataCallback { },
): RealmConfiguration {
    return RealmConfiguration.Builder(schema)
        .initialData(initialDataCallback)
        .directory(realmDirectoryPath())
        .name(name)
        .schemaVersion(SCHEMA_VERSION)
        .migration(
            AutomaticSchemaMigration { context ->
                val oldSchemaVersion = context.oldRealm.schemaVersion()
                // For example, a file at version 45 gets the caller's migration and one at 41 gets
                // none; a migration not of type AutomaticSchemaMigration is never run.
                if (oldSchemaVersion > OLD_SCHEMA_VERSION && migration is AutomaticSchemaMigration) {
                    migration.migrate(context)
                }
            }
        ).build()
}
