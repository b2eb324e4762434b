package com.fentatec.neuromultiplatform.domain.entities

import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.domain.entities.community.User
import kotlinx.collections.immutable.ImmutableList

/** A preset: a library preset (local, in a folder) or a published one (community). */
data class Preset(
    val id: String,
    val name: String,
    val description: String?,
    val pedalInfo: PedalInfo,
    val owner: User,
    val originalCreatorId: String,
    val creatorId: String,
    val published: Boolean,
    val likes: Int,
    val parentId: String,
    val downloads: Int,
    val statistic: PresetStatistic,
    val isLiked: Boolean,
    val publishedId: String?,
    val imageUrl: String?,
    val tags: ImmutableList<String>,
    val createdAt: Long,
    val updatedAt: Long,
    val userId: String,
    val publishedAt: Long,
    val remoteId: String?,
    val xmlString: String,
    val isFavorite: Boolean,
    val isDeleted: Boolean,
    val defaultClipId: Int?,
    val isCabSimEnabled: Boolean?,
    val inputLevel: Int?,
)
