/*
 * Resolves the folder for the database files. The default implementation uses .neuro/db under the
 * user's home directory and calls mkdirs on every call before returning the path.
 */
package com.fentatec.neuromultiplatform.infrastructure.file

import java.io.File

interface NativeFile {
    /** Folder of the Realm database files. */
    fun defaultDBPath(): String

    companion object {
        fun default(): NativeFile = NativeFileImpl()
    }
}

class NativeFileImpl : NativeFile {
    override fun defaultDBPath(): String =
        File(System.getProperty("user.home"), ".neuro/db").apply { mkdirs() }.path
}
