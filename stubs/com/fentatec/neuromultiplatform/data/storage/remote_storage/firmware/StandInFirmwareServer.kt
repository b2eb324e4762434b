// Stand-in for the firmware server: the latest released firmware per product, held in memory.
// Only a run's or test's own call puts firmware in: publish(), or the system property
// `neuro.firmware=productId:version,...` (e.g. -Dneuro.firmware=240:1.2.0) read at the first request.
package com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware

import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import java.util.concurrent.ConcurrentHashMap
import kotlinx.datetime.Clock

class StandInFirmwareServer : FirmwareRemoteStorage {
    override suspend fun getLatestFirmware(productId: Int): DeviceFirmware? = released[productId]

    companion object {
        private val released = ConcurrentHashMap<Int, DeviceFirmware>()

        init {
            System.getProperty("neuro.firmware").orEmpty().split(',').filter { ':' in it }.forEach {
                publish(it.substringBefore(':').trim().toInt(), it.substringAfter(':').trim())
            }
        }

        fun publish(productId: Int, version: String, releaseNotes: String = "") {
            released[productId] = DeviceFirmware(
                id = released.size + 1, version = version, releaseNotes = releaseNotes,
                fileUrl = "firmware/$productId/$version.bin", publishDate = Clock.System.now(), productId = productId,
                isBehind = false, deviceFirmwareVersion = version, isDeviceFirmware = false,
            )
        }
    }
}
