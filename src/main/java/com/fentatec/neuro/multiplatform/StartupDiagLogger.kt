/*
 * Appends timestamped lines to a log file and picks the directory again on every write. The
 * directory that holds the loaded code is used when it exists and is writable; otherwise a fixed
 * folder under the user's home is used. log swallows every failure, so diagnostics cannot throw
 * into the caller. logException breaks a throwable into many separate log calls.
 */
package com.fentatec.neuro.multiplatform

import java.io.File

/**
 * Small startup logger for diagnostics on desktop builds.
 * Writes next to the installed code when that directory is writable,
 * otherwise under Application Support.
 */
internal object StartupDiagLogger {
    private fun resolvePreferredLogDir(): File {
        val codeDir = runCatching {
            val code = StartupDiagLogger::class.java.protectionDomain.codeSource.location
            val file = File(code.toURI())
            // A jar location is a file, so its parent directory is used; a classes directory is
            // used as is.
            if (file.isFile) file.parentFile else file
        }.getOrNull()

        if (codeDir != null && codeDir.exists() && codeDir.canWrite()) {
            return codeDir
        }

        val userHome = System.getProperty("user.home")
        return File(userHome, "Library/Application Support/SourceAudio")
    }

    private fun logFile(): File {
        val dir = resolvePreferredLogDir()
        if (!dir.exists()) {
            // The mkdirs result is ignored; a failure here shows up later as a write error that
            // log discards.
            dir.mkdirs()
        }
        return File(dir, "neuro_startup_diag.log")
    }

    @Synchronized
    fun log(message: String) {
        // Any failure from creating the directory or writing the file is dropped silently.
        runCatching {
            val ts = System.currentTimeMillis()
            logFile().appendText("[$ts] $message\n")
        }
    }

    /**
     * This method is not synchronized, so lines from concurrent calls may interleave. It logs up
     * to 60 frames of the throwable and 30 of its direct cause; deeper causes are not logged.
     */
    fun logException(prefix: String, throwable: Throwable) {
        log("$prefix: ${throwable::class.java.name}: ${throwable.message ?: "<no message>"}")
        throwable.stackTrace.take(60).forEach { frame ->
            log("    at $frame")
        }
        throwable.cause?.let { cause ->
            log("Caused by: ${cause::class.java.name}: ${cause.message ?: "<no message>"}")
            cause.stackTrace.take(30).forEach { frame ->
                log("    at $frame")
            }
        }
    }
}
