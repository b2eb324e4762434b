/*
 * A preset's clip choice, input level and cab sim switch, each optional.
 */
package com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player

data class DefaultClipSettings(
    val defaultClipId: Int?,
    val inputLevel: Int?,
    val isCabsimOn: Boolean?,
)
