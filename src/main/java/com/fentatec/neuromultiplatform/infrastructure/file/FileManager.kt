package com.fentatec.neuromultiplatform.infrastructure.file

import java.io.File

object FileManager {
    // Only builds the path object; no library is loaded here.
    init {
        File("/Applications/PedalSuite/libsharedmac.dylib")
    }

    /**
     * External, so it needs a loaded native library that provides it, else UnsatisfiedLinkError.
     */
    external fun launchApp(path: String)
    external fun getHomePath(): String?
}
