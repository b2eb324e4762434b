package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class PedalLocalStorageImplUpdateIdClosure2(
    private val pedal: PedalDBTO,
    private val newId: String
): (MutableRealm) -> PedalDBTO {
    override fun invoke(write: MutableRealm): PedalDBTO {
        val dbto = pedal
        dbto.remoteId = newId

        return write.copyToRealm(
            instance = dbto,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
