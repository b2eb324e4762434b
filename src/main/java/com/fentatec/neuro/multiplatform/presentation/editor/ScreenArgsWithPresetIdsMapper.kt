package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.collections.immutable.ImmutableList

/**
 * Builds the pair used for the preset deletion check:
 * - first: the current [EditorScreenArgs] (or null when unknown)
 * - second: the ids of the given presets (or null when the list is unknown)
 */
internal class ScreenArgsWithPresetIdsMapper :
    suspend (EditorScreenArgs?, ImmutableList<Preset>?) -> Pair<EditorScreenArgs?, List<String>?> {

    /**
     * A null preset list maps to null ids, not an empty list. An unloaded library therefore stays
     * distinguishable from an empty one.
     */
    override suspend fun invoke(
        args: EditorScreenArgs?,
        presets: ImmutableList<Preset>?
    ): Pair<EditorScreenArgs?, List<String>?> = args to presets?.map { it.id }
}
