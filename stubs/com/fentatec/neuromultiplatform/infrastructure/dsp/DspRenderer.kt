// Stand-in for the native SoundCheck DSP audio engine (the renderer behind DspHelperImpl):
// no sound; it keeps the preset, audio clip, parameter values and play/stop state it is handed.
package com.fentatec.neuromultiplatform.infrastructure.dsp

object DspRenderer {
    @Volatile var presetXml: String? = null; private set
    @Volatile var audioClipFileName: String? = null; private set
    @Volatile var isCabsimEnabled: Boolean = false; private set
    @Volatile var inputLevel: Int = 0; private set
    @Volatile var isPlaying: Boolean = false; private set
    val parameters: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

    fun loadPreset(presetXml: String) {
        this.presetXml = presetXml
        parameters.clear()
    }

    fun setAudioClip(fileName: String) { audioClipFileName = fileName }
    fun setParameter(name: String, value: Long) { parameters[name] = value }
    fun setCabsimEnabled(enabled: Boolean) { isCabsimEnabled = enabled }
    fun setInputLevel(level: Int) { inputLevel = level }
    fun play() { isPlaying = presetXml != null && audioClipFileName != null }
    fun stop() { isPlaying = false }
}
