package com.fentatec.neuromultiplatform.domain.entities.community

/** Settings of the signed-in user as the editor sees them. */
data class UserSettings(
    val currentUserId: String? = null,
    val isGuest: Boolean = true,
)

/** Community counters of a preset. */
data class PresetStatistic(
    val likes: Int,
    val downloads: Int,
    val comments: Int,
    val views: Int,
    val shares: Int,
)
