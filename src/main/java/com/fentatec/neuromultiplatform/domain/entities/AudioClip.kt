/*
 * Pairs a numeric clip id with the file name of its audio.
 */
package com.fentatec.neuromultiplatform.domain.entities

data class AudioClip(
    val id: Int,
    val fileName: String,
)
