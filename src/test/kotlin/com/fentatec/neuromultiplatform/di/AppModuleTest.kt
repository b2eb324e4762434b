/*
 * Starts the app's Koin module and resolves every registered definition once, so a missing binding
 * or a failing constructor fails the test with that definition as the message. EditorScreenModel
 * needs parameters and gets a preset-editing argument for a preset id that does not exist. All
 * other definitions get empty parameters. stopKoin in finally clears the global Koin context even
 * when a resolution throws.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuro.multiplatform.presentation.editor.EditorScreenModel
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf

class AppModuleTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun graphStartsAndEveryRegisteredTypeResolves() {
        System.setProperty("user.home", Files.createTempDirectory("neuro-koin").toString())
        // createdAtStart singletons are created here
        val koin = startKoin { modules(appModule) }.koin
        try {
            // instanceRegistry is internal API, hence the opt-in. distinct folds a definition
            // registered under more than one key into one entry.
            val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            // Guards the special case below: if EditorScreenModel were no longer registered, its
            // parameter branch would go untested without notice.
            assertTrue(definitions.any { it.primaryType == EditorScreenModel::class })
            definitions.forEach { definition ->
                val params = if (definition.primaryType == EditorScreenModel::class) {
                    parametersOf(EditorScreenArgs.PresetEditing("no-such-preset", published = false))
                } else parametersOf()
                // Looking up by primaryType and qualifier picks that exact definition. Its string
                // form becomes the failure message.
                assertNotNull(koin.get<Any>(definition.primaryType, definition.qualifier) { params }, "$definition")
            }
        } finally {
            stopKoin()
        }
    }
}
