/*
 * Gives the rest of the program typed handles to bundled resources, grouped into three nested
 * containers: localized strings, PNG images and WAV audio files. Each handle pairs MR's class
 * loader with either a bundle name and key or a full classpath path. The file is read later, when
 * a caller resolves the handle. All three containers go through the same class loader, so the
 * resources must be on the classpath that loads MR. Adding a resource means adding the file under
 * MR/ and a matching property here. Nothing in this object checks that a key or path actually
 * exists.
 */
package com.fentatec.neuro.multiplatform

import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

// Hand-written in place of the class the moko-resources Gradle plugin generates (JVM flavour):
// strings come from the bundle MR/base/strings(.properties), images and files from MR/images, MR/files.
public object MR {
    /**
     * Strings are found by key inside one resource bundle. Each property's key is spelled exactly
     * like the property name, which keeps the Kotlin name and the bundle key in step.
     */
    public object strings : ResourceContainer<StringResource> {
        /**
         * This is a getter with no backing field, so the property initializers below can read it
         * during object initialization whatever their declaration order.
         */
        override val resourcesClassLoader: ClassLoader get() = MR::class.java.classLoader
        /**
         * This is the base name shared by every string below. It is a bundle name rather than a
         * file path, so it has no .properties extension.
         */
        private const val BUNDLE_NAME: String = "MR/base/strings"
        /**
         * Keys are grouped by the ordinal word in their name, first through fifth.
         */
        public val soundcheck_onboarding_first_introducing: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_first_introducing")
        public val soundcheck_onboarding_first_soundcheck: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_first_soundcheck")
        public val soundcheck_onboarding_first_description: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_first_description")
        public val soundcheck_onboarding_second_instant: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_second_instant")
        public val soundcheck_onboarding_second_description: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_second_description")
        public val soundcheck_onboarding_third_description: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_third_description")
        public val soundcheck_onboarding_third_editor: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_third_editor")
        public val soundcheck_onboarding_fourth_experience: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_fourth_experience")
        public val soundcheck_onboarding_fourth_description: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_fourth_description")
        public val soundcheck_onboarding_fifth_description: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_fifth_description")
        public val soundcheck_onboarding_fifth_next: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_fifth_next")
        /**
         * Unlike the keys above, these last two carry no ordinal in their name.
         */
        public val soundcheck_onboarding_next: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_next")
        public val soundcheck_onboarding_done: StringResource = StringResource(resourcesClassLoader, BUNDLE_NAME, "soundcheck_onboarding_done")
    }

    /**
     * Images are found by full classpath path including the .png extension, not through a bundle
     * key as strings are.
     */
    public object images : ResourceContainer<ImageResource> {
        /**
         * Each container overrides resourcesClassLoader separately because it is a member of
         * ResourceContainer. All three return the same loader.
         */
        override val resourcesClassLoader: ClassLoader get() = MR::class.java.classLoader
        /**
         * The path, not the property name, decides which file is loaded. Renaming a property alone
         * changes nothing at runtime, while renaming a file needs its path string changed too.
         */
        public val ic_sc_player_gradient_mercury: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_mercury.png")
        public val ic_sc_player_gradient_lunar: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_lunar.png")
        public val ic_sc_player_gradient_gemini: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_gemini.png")
        public val ic_sc_player_gradient_vertigo: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_vertigo.png")
        public val ic_sc_player_gradient_lady: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_lady.png")
        public val ic_sc_player_gradient_kingmaker: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_kingmaker.png")
        public val ic_sc_player_gradient_aftershock: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_aftershock.png")
        public val ic_sc_player_gradient_spring: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_spring.png")
        public val ic_sc_player_gradient_spectrum: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_spectrum.png")
        public val ic_sc_player_gradient_c4: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_c4.png")
        public val ic_sc_player_gradient_uw: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_uw.png")
        public val ic_sc_player_gradient_uwbass: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_uwbass.png")
        public val ic_sc_player_gradient_atlas: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_atlas.png")
        public val ic_sc_player_gradient_nemesis: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_nemesis.png")
        public val ic_sc_player_gradient_ventris: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_ventris.png")
        public val ic_sc_player_gradient_collider: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_collider.png")
        public val ic_sc_player_gradient_encounter: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_encounter.png")
        public val ic_sc_player_gradient_eq: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_eq.png")
        public val ic_sc_player_gradient_artifakt: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_artifakt.png")
        public val ic_sc_player_gradient_pathways: ImageResource = ImageResource(resourcesClassLoader, "MR/images/ic_sc_player_gradient_pathways.png")
    }

    /**
     * Audio files are found by classpath path, like the images, and every one has a .wav
     * extension.
     */
    public object files : ResourceContainer<FileResource> {
        override val resourcesClassLoader: ClassLoader get() = MR::class.java.classLoader
        /**
         * Each property name is its file name without the .wav extension.
         */
        public val acb1: FileResource = FileResource(resourcesClassLoader, "MR/files/acb1.wav")
        public val acb2: FileResource = FileResource(resourcesClassLoader, "MR/files/acb2.wav")
        public val acb3: FileResource = FileResource(resourcesClassLoader, "MR/files/acb3.wav")
        public val acb4: FileResource = FileResource(resourcesClassLoader, "MR/files/acb4.wav")
        public val acb5: FileResource = FileResource(resourcesClassLoader, "MR/files/acb5.wav")
        public val acb6: FileResource = FileResource(resourcesClassLoader, "MR/files/acb6.wav")
        public val acb7: FileResource = FileResource(resourcesClassLoader, "MR/files/acb7.wav")
        public val acd1: FileResource = FileResource(resourcesClassLoader, "MR/files/acd1.wav")
        public val acg1: FileResource = FileResource(resourcesClassLoader, "MR/files/acg1.wav")
        public val acg2: FileResource = FileResource(resourcesClassLoader, "MR/files/acg2.wav")
        public val acg3: FileResource = FileResource(resourcesClassLoader, "MR/files/acg3.wav")
        public val acg4: FileResource = FileResource(resourcesClassLoader, "MR/files/acg4.wav")
        public val acg5: FileResource = FileResource(resourcesClassLoader, "MR/files/acg5.wav")
        public val acg6: FileResource = FileResource(resourcesClassLoader, "MR/files/acg6.wav")
        public val acg7: FileResource = FileResource(resourcesClassLoader, "MR/files/acg7.wav")
        public val acg8: FileResource = FileResource(resourcesClassLoader, "MR/files/acg8.wav")
        public val acg9: FileResource = FileResource(resourcesClassLoader, "MR/files/acg9.wav")
        public val acg10: FileResource = FileResource(resourcesClassLoader, "MR/files/acg10.wav")
        public val acg11: FileResource = FileResource(resourcesClassLoader, "MR/files/acg11.wav")
        public val ack1: FileResource = FileResource(resourcesClassLoader, "MR/files/ack1.wav")
        public val ack2: FileResource = FileResource(resourcesClassLoader, "MR/files/ack2.wav")
        public val ack3: FileResource = FileResource(resourcesClassLoader, "MR/files/ack3.wav")
    }
}
