package com.fentatec.neuromultiplatform.domain.usecases.editor

/** What the editor screen was opened for. */
sealed interface EditorScreenArgs {
    /** A library (published = false) or community (published = true) preset. */
    data class PresetEditing(val presetId: String, val published: Boolean) : EditorScreenArgs

    /** A connected pedal; slotIndex is the pedal memory slot (-1: none). */
    data class PedalEditing(
        val pedalId: String,
        val slotIndex: Int = -1,
        val presetName: String = "",
        val isMidiMapShowed: Boolean = false,
        val pedalMemoryActions: PedalMemoryActions? = null,
    ) : EditorScreenArgs

    /** A pedal of a hub scene. */
    data class HubEditing(
        val hubId: String?,
        val pedalId: String,
        val productId: Int?,
        val presetId: String? = null,
        val published: Boolean = false,
        val shouldCreateScene: Boolean = false,
    ) : EditorScreenArgs
}

/** An action asked for on a pedal memory slot before the editor opened. */
data class PedalMemoryActions(
    val slotIndex: Int,
    val addToLibrary: Boolean = false,
    val export: Boolean = false,
    val copy: Boolean = false,
    val paste: Boolean = false,
    val isExportDialogShown: Boolean = false,
    val isRenameDialogShown: Boolean = false,
)
