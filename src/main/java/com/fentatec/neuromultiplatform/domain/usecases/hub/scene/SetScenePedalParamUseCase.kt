/*
 * Forwards a single hub scene parameter change to the scene repo.
 */
package com.fentatec.neuromultiplatform.domain.usecases.hub.scene

import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Sets a pedal parameter in the hub's active scene. */
class SetScenePedalParamUseCase : KoinComponent {
    private val sceneRepo = get<SceneRepo>()

    /**
     * host is passed as the hub id and id as the product id. Only the parameter description's id
     * string is sent, not the description itself.
     */
    suspend fun execute(host: String, id: Int, pedalParameter: PedalParameterDescription, value: Int) =
        sceneRepo.setScenePedalParam(host, id, pedalParameter.id, value)
}
