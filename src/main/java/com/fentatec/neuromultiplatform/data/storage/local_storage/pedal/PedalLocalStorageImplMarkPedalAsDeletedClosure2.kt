package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

internal class PedalLocalStorageImplMarkPedalAsDeletedClosure2(
    private val pedal: PedalDBTO
): (MutableRealm) -> PedalDBTO {
    override fun invoke(write: MutableRealm): PedalDBTO {
        val dbto = pedal
        dbto.deleted = true

        return write.copyToRealm(
            instance = dbto,
            updatePolicy = UpdatePolicy.ALL
        )
    }
}
