/*
 * Gets the latest firmware for a product by passing the id to the FirmwareRepo resolved from Koin,
 * and returns that Result unchanged.
 */
package com.fentatec.neuromultiplatform.domain.usecases.firmware_update

import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import com.fentatec.neuromultiplatform.domain.interfaces.FirmwareRepo
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetLatestFirmwareByProductIdUseCase : KoinComponent {
    /**
     * Resolved when the use case is constructed, so Koin must already be started at that point.
     */
    private val firmwareRepo = get<FirmwareRepo>()

    suspend fun execute(productId: Int): Result<DeviceFirmware> = firmwareRepo.getLatestFirmware(productId)
}
