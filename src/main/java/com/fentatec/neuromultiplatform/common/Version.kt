package com.fentatec.neuromultiplatform.common

/** True when [newVersion] (dotted numbers, e.g. "1.10.2") is later than [currentVersion]. */
fun isVersionNewer(newVersion: String, currentVersion: String): Boolean {
    // An unparsable new version is never newer; an unparsable current version is beaten by any
    // valid new one.
    val new = newVersion.parts() ?: return false
    val current = currentVersion.parts() ?: return true
    // Missing parts count as 0, so "1.2" equals "1.2.0" and "1.10" beats "1.9".
    for (i in 0 until maxOf(new.size, current.size)) {
        val a = new.getOrElse(i) { 0 }
        val b = current.getOrElse(i) { 0 }
        if (a != b) return a > b
    }
    return false
}

private fun String.parts(): List<Int>? =
    trim().takeIf { it.isNotEmpty() }?.split('.')?.map { it.trim().toIntOrNull() ?: return null }
