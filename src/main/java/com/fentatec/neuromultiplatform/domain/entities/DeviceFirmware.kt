/*
 * Describes one firmware release by version, notes, file URL, publish instant and product,
 * alongside a device firmware version string and two flags.
 */
package com.fentatec.neuromultiplatform.domain.entities

import kotlinx.datetime.Instant

data class DeviceFirmware(
    val id: Int,
    val version: String,
    val releaseNotes: String,
    val fileUrl: String,
    val publishDate: Instant,
    val productId: Int,
    val isBehind: Boolean,
    val deviceFirmwareVersion: String,
    val isDeviceFirmware: Boolean,
)
