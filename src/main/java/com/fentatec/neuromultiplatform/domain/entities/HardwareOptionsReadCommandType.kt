package com.fentatec.neuromultiplatform.domain.entities

/** How a pedal family reads its hardware options back: the read command and the first option's offset. */
sealed class HardwareOptionsReadCommandType(val command: Int, val offset: Int) {
    class Sa250(command: Int, offset: Int) : HardwareOptionsReadCommandType(command, offset)
    class Sa24xSa270(command: Int, offset: Int) : HardwareOptionsReadCommandType(command, offset)
    class Sa26x(command: Int, offset: Int) : HardwareOptionsReadCommandType(command, offset)
}
