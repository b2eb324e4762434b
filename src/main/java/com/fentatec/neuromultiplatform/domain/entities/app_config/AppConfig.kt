/*
 * Holds the app's version and banner configuration, an update status enum, a helper that names the
 * status, and the editor player settings.
 */
package com.fentatec.neuromultiplatform.domain.entities.app_config

data class AppConfig(
    val actualVersion: String = "",
    val latestCriticalVersion: String = "",
    val notificationMessage: String = "",
    val isArtifaktBannerShowed: Boolean = false,
    val isEncounterBannerShowed: Boolean = false,
    val updateStatus: UpdateStatus = UpdateStatus.UP_TO_DATE,
    val adminUsernames: List<String> = emptyList(),
)

enum class UpdateStatus { UP_TO_DATE, UPDATE_AVAILABLE, CRITICAL_UPDATE }

/**
 * Returns the enum constant's name, for example "CRITICAL_UPDATE", so renaming a constant changes
 * this string.
 */
fun getUpdateStatusAsString(config: AppConfig): String = config.updateStatus.name

data class EditorPlayerSettings(
    val editorPlayerUpdateCount: Int = 0,
    val isPlayerShowed: Boolean = false,
) {
    /**
     * Returns the same value as isPlayerShowed under a second name.
     */
    val isEditorPlayerShowed: Boolean get() = isPlayerShowed
}
