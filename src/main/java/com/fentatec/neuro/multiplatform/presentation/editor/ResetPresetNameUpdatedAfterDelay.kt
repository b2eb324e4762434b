/*
 * Clears the model's preset-name-updated flag once the given number of milliseconds has passed.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.CoroutineScope

/**
 * Сбрасывает флаг обновления имени предустановки спустя delay
 */
internal class ResetPresetNameUpdatedAfterDelay(
    private val delay: Long,
    private val model: EditorScreenModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The fully qualified name is needed because the delay property shadows the coroutine
        // function. If the coroutine is cancelled during the wait, the flag stays set.
        kotlinx.coroutines.delay(delay)
        model.isPresetNameUpdated = false
    }
}
