package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware

/** The latest firmware shown to the user next to the pedal's own version. */
typealias FirmwareVersion = DeviceFirmware
