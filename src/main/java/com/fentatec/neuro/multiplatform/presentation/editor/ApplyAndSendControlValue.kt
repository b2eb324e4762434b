/*
 * Applies one changed control value to the editor state and then pushes it to the pedal. When a
 * parameter description is present, the main or hardware-options editor is rebuilt through
 * NewEditor.update and written back into EditorScreenModel's state flows before anything is sent.
 * Sending takes one of three routes. A combined parameter on a connected pedal is bit-packed and
 * sent either as data or as one control value. A preset selector sends each control value of its
 * selected preset. Any other control sends its own converted value, after a scene write when
 * editing through a hub. The element id and the sending switch are read from AtomicReferences at
 * call time.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class ApplyAndSendControlValue(
  private val editorPedalParameterDescription: PedalParameterDescription?,
  private val editor: NewEditor,
  private val screenModel: EditorScreenModel,
  private val changedElementId: AtomicReference<String?>,
  private val changedValue: EditorElementValue<*>,
  private val changedEditorElement: NewEditorElement,
  private val hardwareOptionPedalParameterDescription: PedalParameterDescription?,
  private val hardwareOptionsEditor: NewEditor?,
  private val isSendingDisabled: AtomicReference<Boolean?>,
  private val isSoundCheckEnabled: Boolean,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val editorUpdateParameter = editorPedalParameterDescription
    if (editorUpdateParameter != null) {
      val newEditor = editor.update(
        ControlValueEditorUpdate(
          changedElementId,
          changedEditorElement,
          changedValue,
          editor
        )
      )

      // Keeps the first element of the current pair and swaps in the new editor. The !! throws if
      // the flow is still null here.
      screenModel.editorStateFlow.value = screenModel.editorStateFlow.value!!.first to newEditor

      // The global editor use case receives the same rebuilt editor that was just stored locally.
      screenModel.updateGlobalEditorUseCase.execute(newEditor)
    }

    // The id is read through the AtomicReference each time, so the comparison uses whatever id is
    // current at this moment.
    if (changedElementId.get() == screenModel.LINK_CHANNEL_ID) {
      screenModel.toggleLinkChannelState(
        changedElementId = changedElementId.get(),
        changedValue = changedValue
      )
    }

    // This runs for every change, whether or not either editor was updated.
    screenModel.handleKnobValueChange(
      changedEditorElement,
      changedValue,
    )

    val hardwareOptionUpdateParameter = hardwareOptionPedalParameterDescription
    if (hardwareOptionUpdateParameter != null) {
      // hardwareOptionsEditor has to be non-null whenever its parameter description is. Otherwise
      // the !! throws.
      val productId = hardwareOptionsEditor!!.productId

      screenModel.hardwareOptionsEditorStateFlow.value = hardwareOptionsEditor.update(
        ControlValueHardwareOptionsUpdate(
          changedElementId,
          changedEditorElement,
          changedValue,
          productId
        )
      )
    }

    // The main editor's parameter takes precedence over the hardware-options one. With neither
    // present, nothing is sent.
    val parameter = editorUpdateParameter ?: hardwareOptionUpdateParameter ?: return

    // Looked up by the value's sendingInfoId. A null result means the value is sent on its own
    // rather than packed with other fields.
    val combinedParameter = editor.combinedParameters[changedValue.sendingInfoId]

    // True only when a pedal is selected and the USB use case returns a non-null result for its
    // id.
    val isPedalConnected =
      screenModel.getPedal().value?.id?.let { pedalId -> screenModel.getUsbConnectedPedalUseCase.execute(pedalId) } != null

    // Checked after the state updates above, so when sending is disabled the editor still changes
    // locally.
    if (isSendingDisabled.get() == true) return

    // The SoundCheck preview is updated even without a connected pedal, using the latest editor
    // from the flow.
    if (isSoundCheckEnabled) {
      screenModel.dspPlayerScreenModel.updateSoundCheckPresetParameter(
        editorElement = changedEditorElement,
        changedValue = changedValue,
        controlParameter = parameter,
        combinedParameterDescription = combinedParameter,
        editor = screenModel.editorStateFlow.value?.second
      )
    }

    if (combinedParameter != null && isPedalConnected) {
      // When parametricSend is present, it is pointed at the combined parameter's control index
      // before either send below.
      parameter.parametricSend?.setIndex(combinedParameter.controlIndex)

      if (combinedParameter.setAsData) {
        val hubId = screenModel.pedalApi.value?.hostID()

        // When the pedal API reports a host id, the whole state goes out through sendAll instead
        // of a packed data frame.
        if (hubId != null) {
          screenModel.sendAll()

          return
        }

        // Fields wider than a byte are appended least significant byte first;
        // narrower fields are packed into a byte from the most significant bit down.
        val bytes = combinedParameter.dataFormat.toMutableList()
        // The frame starts with the dataFormat bytes. currentShift counts the free bits left in
        // currentByte, where 8 means the byte is empty.
        var currentByte: Byte = 0x00
        var currentShift = 8
        combinedParameter.ids.forEach { field ->
          if (field.size > 8) {
            val size = field.size
            val value = editor.valueMap[field.name] ?: 0L
            // Example: a 12-bit field with value 0xABC appends 0xBC, then 0x0A. The loop runs for
            // shifts 0 and 8, so a size that is not a multiple of 8 still yields whole bytes.
            currentShift = 0

            while (currentShift < size) {
              currentByte = ((value shr currentShift) and 0xFF).toByte()
              bytes += currentByte.toUByte()
              currentShift += 8
            }
            // Restores the empty-byte state for the narrow fields that follow.
            currentShift = 8
            currentByte = 0x00
          } else {
            // A field named placeholder reserves its bits without reading valueMap, so those bits
            // stay zero.
            if (field.name == "placeholder") {
              currentShift -= field.size
              if (currentShift == 0) {
                currentShift = 8
                bytes += currentByte.toUByte()
                currentByte = 0x00
              }
              return@forEach
            }

            // Example: size 3 gives mask 0b111, so a value of 13 (0b1101) is cut down to 0b101.
            val mask = (1 shl field.size) - 1
            val value = editor.valueMap[field.name]
            val masked: Long = (value ?: 0) and mask.toLong()

            // Example: a 3-bit field followed by a 5-bit field fills bits 7..5 and then 4..0, and
            // the byte is appended once all 8 bits are used. Bits still pending when the list ends
            // are not appended.
            currentShift -= field.size
            currentByte =
              (currentByte.toInt() or (masked shl currentShift).toInt()).toByte()

            if (currentShift == 0) {
              currentShift = 8
              bytes += currentByte.toUByte()
              currentByte = 0x00
            }
          }
        }

        val selectedPedalApi = screenModel.pedalApi.value

        // The frame is sent only if a pedal API is present. The spread operator passes the UByte
        // list as varargs.
        selectedPedalApi?.setData(
          *bytes.toTypedArray()
        )

        return
      }

      // All fields are packed into a single byte from the most significant bit down.
      var currentByte: Byte = 0x00
      // Uses the same most-significant-bit-first packing into a single byte, with no flushing.
      // Example: a 1-bit field with value 1 gives 0x80, and a 2-bit field with value 3 then adds
      // 0x60, for 0xE0 in total.
      var currentShift = 8

      combinedParameter.ids.forEach { field ->
        val mask = (1 shl field.size) - 1
        val value = editor.valueMap[field.name]
        val masked = (value ?: 0) and mask.toLong()

        currentShift -= field.size
        currentByte =
          (currentByte.toInt() or (masked shl currentShift).toInt()).toByte()
      }

      // Masking keeps the result in the range 0..255, so 0xE0 from the example becomes 224 rather
      // than -32.
      val parameterIntValue = currentByte.toInt() and 0xff

      screenModel.pedalApi.value?.setControlValue(parameter, parameterIntValue)

      return
    }

    // Reached when there is no combined parameter or no connected pedal. A value with no pedal
    // form stops here.
    val pedalValue = changedValue.toPedalValue() ?: return

    val intFromPedalValue = pedalValue.toInt()

    when (val state = screenModel.editorScreenArgs) {
      is EditorScreenArgs.HubEditing -> {
        // Readback is paused before the scene parameter is written. A missing hub id falls back to
        // an empty host, and a missing product id falls back to 0.
        screenModel.pauseReadbackUseCase.execute()

        screenModel.setScenePedalParamUseCase.execute(
          host = state.hubId.orEmpty(),
          id = state.productId ?: 0,
          pedalParameter = parameter,
          value = intFromPedalValue
        )
      }

      else -> Unit
    }

    // A preset selector sends the control values of its selected preset instead of its own value.
    // The preset is the one whose itemIndex equals value_2, and if none matches, nothing is sent.
    if (changedEditorElement is NewEditorElement.Control.ControlPresetSelector) {
      val preset =
        changedEditorElement.presetMap.firstOrNull { it.itemIndex == changedEditorElement.value.value_2 }
          ?: return

      for (controlPresetValue in preset.controlPresetValueList) {
        // Controls that have no parameter in the current editor are skipped.
        val controlParameter =
          screenModel.editorStateFlow.value?.second?.parameters?.get(controlPresetValue.controlId)
            ?: continue

        screenModel.pedalApi.value?.setControlValue(
          controlParameter,
          controlPresetValue.controlPedalValue.toInt()
        )
      }

      return
    }

    // Every other control sends its own converted value. In hub editing this runs after the scene
    // write.
    screenModel.pedalApi.value?.setControlValue(parameter, intFromPedalValue)
  }
}
