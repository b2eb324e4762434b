package com.fentatec.neuromultiplatform.infrastructure.communication.command.response

/** The pedal's answer to a ping: which preset slot is active and whether it was edited. */
data class PingResponse(val presetNumber: Int, val isEdited: Boolean)
