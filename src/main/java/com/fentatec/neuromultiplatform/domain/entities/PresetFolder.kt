package com.fentatec.neuromultiplatform.domain.entities

import kotlinx.collections.immutable.ImmutableList

/** A library folder and the presets it holds. */
data class PresetFolder(
    val id: String,
    val name: String,
    val parentId: String,
    val presets: ImmutableList<Preset>,
)
