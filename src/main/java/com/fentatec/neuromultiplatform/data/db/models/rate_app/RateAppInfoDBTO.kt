/*
 * Realm record holding counters of user actions and the last rate-app result with its timestamp in
 * milliseconds, each kept as an optional embedded part.
 */
package com.fentatec.neuromultiplatform.data.db.models.rate_app

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject

class RateAppInfoDBTO : RealmObject {
    var rateAppTriggersValues: RateAppTriggersValuesDBTO? = null
    var rateAppResultInfo: RateAppResultInfoDBTO? = null
}

class RateAppTriggersValuesDBTO : EmbeddedRealmObject {
    var presetsPublished: Int = 0
    var likes: Int = 0
    var followings: Int = 0
    var burns: Int = 0
    var packsShared: Int = 0
    var scPlays: Int = 0
}

class RateAppResultInfoDBTO : EmbeddedRealmObject {
    var rateAppResult: String? = null
    var lastRateAppTimestampInMs: Long? = null
}
