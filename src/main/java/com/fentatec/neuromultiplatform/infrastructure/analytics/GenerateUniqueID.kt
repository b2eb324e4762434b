/*
 * Returns a new random, type-4 UUID string on each call.
 */
package com.fentatec.neuromultiplatform.infrastructure.analytics

import java.util.UUID

fun generateUniqueID(): String = UUID.randomUUID().toString()
