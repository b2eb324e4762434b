/*
 * Models the answered outcome of a rate-app prompt, yes or no, and each answer carries the date
 * and time it happened.
 */
package com.fentatec.neuromultiplatform.domain.entities.rate_app

import kotlinx.datetime.LocalDateTime

sealed interface RateAppRequestState {
    sealed interface Result : RateAppRequestState {
        val date: LocalDateTime

        data class ShownYes(override val date: LocalDateTime) : Result
        data class ShownNo(override val date: LocalDateTime) : Result
    }
}
