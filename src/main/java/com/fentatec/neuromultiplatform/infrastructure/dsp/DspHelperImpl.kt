/*
 * Implements DspHelper by forwarding each call unchanged to DspRenderer, adding no state or checks
 * of its own. Call order and validation therefore rest entirely with the renderer.
 */
package com.fentatec.neuromultiplatform.infrastructure.dsp

import com.fentatec.neuromultiplatform.domain.entities.AudioClip

// Hands the SoundCheck state to the native DSP renderer.
class DspHelperImpl : DspHelper {
    override fun loadPreset(presetXml: String) = DspRenderer.loadPreset(presetXml)
    /**
     * Only the clip's file name reaches the renderer, and the other fields of AudioClip are not
     * passed on.
     */
    override fun setAudioClip(audioClip: AudioClip) = DspRenderer.setAudioClip(audioClip.fileName)
    override fun setParameter(name: String, value: Long) = DspRenderer.setParameter(name, value)
    override fun setCabsimEnabled(enabled: Boolean) = DspRenderer.setCabsimEnabled(enabled)
    override fun setInputLevel(inputLevel: Int) = DspRenderer.setInputLevel(inputLevel)
    override fun play() = DspRenderer.play()
    override fun stop() = DspRenderer.stop()
}
