/*
 * Profile data for a community user; id is the only field without a default.
 */
package com.fentatec.neuromultiplatform.domain.entities.community

data class User(
    val id: String,
    val username: String = "",
    val avatarUrl: String? = null,
    val logged: Boolean = false,
)
