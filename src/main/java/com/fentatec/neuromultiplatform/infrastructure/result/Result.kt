/*
 * Wraps an outcome as either Success with data or Error with an AppError. value and error are
 * alias getters, and fold turns either case into one type R.
 */
package com.fentatec.neuromultiplatform.infrastructure.result

import com.fentatec.neuromultiplatform.domain.entities.AppError

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>() {
        val value: T get() = data
    }

    data class Error(val exception: AppError) : Result<Nothing>() {
        val error: AppError get() = exception
    }

    /**
     * Being inline, fold lets its lambdas call suspend functions when it is used inside a
     * coroutine.
     */
    inline fun <R> fold(onSuccess: (T) -> R, onError: (AppError) -> R): R = when (this) {
        is Success -> onSuccess(data)
        is Error -> onError(exception)
    }
}
