/*
 * The two transports over which a pedal can be reached.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

enum class PedalProtocolType { USB, BLE }
