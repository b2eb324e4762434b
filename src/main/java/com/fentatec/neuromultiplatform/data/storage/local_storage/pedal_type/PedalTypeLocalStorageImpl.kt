package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type

import com.fentatec.neuromultiplatform.data.db.models.PedalTypeDBTO
import com.fentatec.neuromultiplatform.infrastructure.realm.RealmConfigurationName
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Product ids that are visible when nothing else has been stored
private val DEFAULT_VISIBLE_PRODUCT_IDS = listOf(
    164,
    240,
    241,
    242,
    243,
    244,
    245,
    246,
    247,
    248,
    249,
    250,
    251,
    252,
    260,
    262,
    263,
    264,
    270,
    280,
)

/**
 * Keeps pedal types in a Realm database opened once when the class is built; writes and the
 * visible-id flow share that instance.
 */
class PedalTypeLocalStorageImpl : PedalTypeLocalStorage {
    private val realm = openRealmSafely(
        createRealmConfiguration(name = RealmConfigurationName.pedalType, schema = setOf(PedalTypeDBTO::class))
    )

    override suspend fun savePedalTypes(pedalTypes: ImmutableList<PedalTypeDBTO>) {
        // One write transaction covers the whole list. UpdatePolicy.ALL updates an object whose
        // primary key already exists instead of rejecting it, and an empty list writes nothing.
        realm.write { pedalTypes.forEach { copyToRealm(it, UpdatePolicy.ALL) } }
    }

    // Emits again on every change to stored pedal types. If nothing is stored, it emits the 20
    // default ids; any stored row replaces all of them, and duplicate ids are kept.
    override fun getVisibleProductIds(): Flow<List<Int>> = realm.query<PedalTypeDBTO>().asFlow().map { change ->
        change.list.map { it.productId }.ifEmpty { DEFAULT_VISIBLE_PRODUCT_IDS }
    }
}
