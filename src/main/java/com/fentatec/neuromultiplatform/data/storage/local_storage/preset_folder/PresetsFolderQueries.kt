/*
 * Query filter strings for preset folders.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

/**
 * $0 is the first bound query argument; Kotlin leaves it literal.
 */
private const val FIND_BY_PARENT_ID = "parentId = $0"
