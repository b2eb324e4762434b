/*
 * Extension form of the top-level getAboutPedal, so it can be called as pedalType.getAboutPedal().
 */
package com.fentatec.neuromultiplatform.domain.entities

@JvmName("aboutPedalOfType")
fun PedalType.getAboutPedal(): AboutPedal? = getAboutPedal(this)
