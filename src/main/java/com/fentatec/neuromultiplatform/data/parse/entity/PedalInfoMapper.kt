package com.fentatec.neuromultiplatform.data.parse.entity

import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.PedalType

/** The pedal info stored with a preset made for this pedal type. */
fun PedalType.toPedalInfo(): PedalInfo = PedalInfo(id, productId, name, effectName, color, shortName)
