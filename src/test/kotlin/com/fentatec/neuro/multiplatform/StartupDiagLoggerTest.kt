/*
 * Checks that StartupDiagLogger writes both a plain message and an exception with its cause chain
 * to neuro_startup_diag.log, beside the code location of its own class.
 */
package com.fentatec.neuro.multiplatform

import java.io.File
import kotlin.test.Test
import kotlin.test.assertTrue

class StartupDiagLoggerTest {
    @Test
    fun writesMessagesAndExceptionsToItsLogFile() {
        // A fresh marker for each run keeps older lines in the same log file from satisfying the
        // checks.
        val marker = "test-${System.nanoTime()}"
        StartupDiagLogger.log(marker)
        StartupDiagLogger.logException(marker, IllegalStateException("boom", RuntimeException("root")))

        val codeDir = File(StartupDiagLogger::class.java.protectionDomain.codeSource.location.toURI())
        val text = File(codeDir, "neuro_startup_diag.log").readText()
        assertTrue(Regex("""\[\d+] $marker\n""").containsMatchIn(text))
        assertTrue("$marker: java.lang.IllegalStateException: boom" in text)
        assertTrue("Caused by: java.lang.RuntimeException: root" in text)
    }
}
