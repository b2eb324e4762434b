package com.fentatec.neuromultiplatform.domain.usecases.hub.scene

import com.fentatec.neuromultiplatform.domain.interfaces.SceneRepo
import com.fentatec.neuromultiplatform.infrastructure.communication.HubEditorData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** What the hub's active scene holds for its active pedal. */
class GetActiveHubEditorData : KoinComponent {
    private val sceneRepo = get<SceneRepo>()

    suspend fun execute(hubId: String): HubEditorData? = sceneRepo.getActiveHubEditorData(hubId)
}
