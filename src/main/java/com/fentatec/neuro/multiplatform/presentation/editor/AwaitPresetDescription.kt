/*
 * Suspends until the preset flow produces a value that IsPresetNotNull accepts, then returns that
 * preset's description, or an empty string when the description is null.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class AwaitPresetDescription(
    private val editorScreenModel: EditorScreenModel,
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String =
        editorScreenModel.preset.first(IsPresetNotNull())?.description ?: ""
}
