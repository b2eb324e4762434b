/*
 * Works out the desktop platform from the os.name property; getPlatform never returns ANDROID.
 */
package com.fentatec.neuromultiplatform.app

enum class PlatformType { ANDROID, WINDOWS, MACOS, LINUX }

class Platform(val type: PlatformType)

fun getPlatform(): Platform {
    /**
     * A missing os.name becomes empty, so it maps to LINUX, as does any name without "win" or
     * "mac".
     */
    val os = System.getProperty("os.name").orEmpty().lowercase()
    return Platform(
        when {
            "win" in os -> PlatformType.WINDOWS
            "mac" in os -> PlatformType.MACOS
            else -> PlatformType.LINUX
        }
    )
}
