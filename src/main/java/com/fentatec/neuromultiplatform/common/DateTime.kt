/*
 * Converts a LocalDateTime, read in the given time zone, to its duration since the Unix epoch at
 * millisecond precision.
 */
package com.fentatec.neuromultiplatform.common

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

fun LocalDateTime.toDurationSinceEpoch(timeZone: TimeZone): Duration =
    toInstant(timeZone).toEpochMilliseconds().milliseconds
