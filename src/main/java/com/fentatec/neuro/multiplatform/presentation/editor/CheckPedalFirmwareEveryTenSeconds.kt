package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.common.isVersionNewer
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Periodically checks the pedal firmware version against the latest available version,
 * and updates the UI-facing flags [EditorScreenModel._firmwareAvailable] and [EditorScreenModel._deviceFirmware].
 *
 * The loop only runs when the pedal is connected and keeps going until the coroutine is cancelled.
 */
internal class CheckPedalFirmwareEveryTenSeconds(
    private val isPedalConnected: Boolean,
    private val model: EditorScreenModel,
    private val pedalId: String,
    private val productId: Int?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is fixed at construction: false skips the loop, true runs until cancellation.
        while (isPedalConnected) {
            // The first check happens after ten seconds, not at once.
            delay(10000)

            val connectedPedalFirmwareVersion = model.getFirmwareVersionUseCase.execute(pedalId)

            // productId must be non-null while the pedal is connected.
            val deviceFirmware = when (val result = model.getDeviceFirmwareUseCase.execute(productId!!)) {
                is Result.Success -> result.value
                is Result.Error -> null
            }

            model._firmwareAvailable.update {
                // A reported version of "0.0" never offers an update.
                if (connectedPedalFirmwareVersion == "0.0") {
                    false
                } else {
                    // A missing latest version is compared as an empty string.
                    isVersionNewer(deviceFirmware?.version.orEmpty(), connectedPedalFirmwareVersion.orEmpty())
                }
            }
            model._deviceFirmware.update {
                deviceFirmware
            }
        }
    }
}
