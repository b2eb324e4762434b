/*
 * Defines the audio preview controls: a preset is loaded from its XML, a clip is chosen, and
 * parameters, cab simulation and input level are set around starting and stopping playback.
 */
package com.fentatec.neuromultiplatform.infrastructure.dsp

import com.fentatec.neuromultiplatform.domain.entities.AudioClip

interface DspHelper {
    fun loadPreset(presetXml: String)
    fun setAudioClip(audioClip: AudioClip)
    fun setParameter(name: String, value: Long)
    fun setCabsimEnabled(enabled: Boolean)
    fun setInputLevel(inputLevel: Int)
    fun play()
    fun stop()
}
