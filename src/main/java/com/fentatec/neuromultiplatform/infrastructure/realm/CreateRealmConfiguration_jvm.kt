/*
 * Supplies the JVM database directory from NativeFile's default instance for
 * createRealmConfiguration.
 */
package com.fentatec.neuromultiplatform.infrastructure.realm

import com.fentatec.neuromultiplatform.infrastructure.file.NativeFile

internal fun realmDirectoryPath(): String {
    return NativeFile.Companion.default().defaultDBPath()
}
