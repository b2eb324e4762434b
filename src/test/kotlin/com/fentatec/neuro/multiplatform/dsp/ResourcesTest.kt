/*
 * Checks how audio clips and gradient ids map to Moko resources. It then loads every file, image
 * and string resource found by reflection on MR, so a broken or missing resource fails the test.
 */
package com.fentatec.neuro.multiplatform.dsp

import com.fentatec.neuro.multiplatform.MR
import com.fentatec.neuromultiplatform.app.getGradientSCBackground
import com.fentatec.neuromultiplatform.domain.entities.AudioClip
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ResourcesTest {
    /**
     * Reads every declared field whose type is exactly T from the container and makes private
     * fields accessible first; a subclass of T does not match.
     */
    private inline fun <reified T> all(container: Any): List<T> =
        container.javaClass.declaredFields.filter { it.type == T::class.java }.map { it.isAccessible = true; it.get(container) as T }

    @Test
    fun clipsAndGradientsMapToResourcesThatLoad() {
        val clip = AudioClip(id = 3, fileName = "Bass#7_Slap.wav").getFileResource()
        assertEquals(MR.files.acb7, clip)
        // A file name with no match falls back to acg1.
        assertEquals(MR.files.acg1, AudioClip(id = 0, fileName = "unknown.wav").getFileResource())
        assertEquals(MR.images.ic_sc_player_gradient_vertigo, getGradientSCBackground(243))
        assertEquals(MR.images.ic_sc_player_gradient_artifakt, getGradientSCBackground(1))

        all<FileResource>(MR.files).forEach { file ->
            val bytes = file.resourcesClassLoader.getResourceAsStream(file.filePath)!!.use { it.readBytes() }
            // Each file must begin with the RIFF header bytes; the file path serves as the failure
            // message.
            assertEquals("RIFF", bytes.decodeToString(0, 4), file.filePath)
        }
        all<ImageResource>(MR.images).forEach { assertTrue(it.image.width > 0, it.filePath) }
        all<StringResource>(MR.strings).forEach { assertTrue(it.localized().isNotBlank(), it.key) }
    }
}
