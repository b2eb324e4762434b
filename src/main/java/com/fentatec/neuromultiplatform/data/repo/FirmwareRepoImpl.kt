/*
 * Fetches the latest firmware for a product from remote storage and wraps the outcome in Result.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.remote_storage.firmware.FirmwareRemoteStorage
import com.fentatec.neuromultiplatform.domain.entities.AppError
import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import com.fentatec.neuromultiplatform.domain.entities.toError
import com.fentatec.neuromultiplatform.domain.interfaces.FirmwareRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result

class FirmwareRepoImpl(private val remote: FirmwareRemoteStorage) : FirmwareRepo {
    override suspend fun getLatestFirmware(productId: Int): Result<DeviceFirmware> = try {
        // A null answer becomes an error naming the product id. Exceptions become errors as well,
        // so callers get a Result instead of a thrown exception.
        remote.getLatestFirmware(productId)?.let { Result.Success(it) }
            ?: Result.Error(AppError("No firmware released for product $productId"))
    } catch (e: Exception) {
        Result.Error(e.toError())
    }
}
