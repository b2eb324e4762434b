/*
 * Turns throwables into AppError values.
 */
package com.fentatec.neuromultiplatform.domain.entities

/** The failure a [com.fentatec.neuromultiplatform.infrastructure.result.Result.Error] carries. */
data class AppError(val message: String, val cause: Throwable? = null)

/**
 * When the throwable has no message, its class's simple name is used as the message instead.
 */
fun Throwable.toError(): AppError = AppError(message ?: this::class.simpleName.orEmpty(), this)
