/*
 * Forwards a hub's scene and preset commands to the hub connection exposed by the pedal repository
 * and returns what the hub gives back. Nothing is checked here, so ids and values reach the hub
 * unchanged.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import com.fentatec.neuromultiplatform.infrastructure.communication.HubEditorData

class SceneRepoImpl(private val pedalRepo: PedalRepo) : SceneRepo {
    override suspend fun setScenePedalParam(hubId: String, productId: Int, parameterId: String, value: Int) =
        pedalRepo.hub.setSceneParam(hubId, productId, parameterId, value)

    override suspend fun setPresetToHub(hubId: String, slotIndex: Int, productId: Int, values: Map<String, Long>) =
        pedalRepo.hub.setPreset(hubId, slotIndex, productId, values)

    override suspend fun getActiveHubEditorData(hubId: String): HubEditorData? = pedalRepo.hub.getActiveEditorData(hubId)
}
