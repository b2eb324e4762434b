package com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware

import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware

/** The firmware server: latest released firmware per product. */
interface FirmwareRemoteStorage {
    suspend fun getLatestFirmware(productId: Int): DeviceFirmware?
}
