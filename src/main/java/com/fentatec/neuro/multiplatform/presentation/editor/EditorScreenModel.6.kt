package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuromultiplatform.data.editor.EmptyEditor
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetUsbConnectedPedalUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.PauseReadbackUseCase
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

class EditorScreenModel(
    internal val getUSBConnectedPedals: GetUsbConnectedPedalUseCase,
    internal val pauseReadbackUseCase: PauseReadbackUseCase,
    internal val pedalApi: StateFlow<PedalApi?>,
) : ScreenModel {

    // The current editor the screen model needs to render
    internal val editorStateFlow = MutableStateFlow<Pair<String, NewEditor>?>(null)
    internal val hardwareOptionsEditorStateFlow = MutableStateFlow<NewEditor?>(null)
    private val editor: StateFlow<NewEditor?> =
        editorStateFlow.mapNotNull { it?.second }.stateIn(coroutineScope, SharingStarted.Eagerly, EmptyEditor)

    val hardwareEditor: StateFlow<NewEditor?> =
        hardwareOptionsEditorStateFlow.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    fun setControlValue(
        elementId: String,
        updatedEditorElement: NewEditorElement,
        changedValue: EditorElementValue<*>,
        isPluginSyncEnabled: Boolean = true,
    ) {
        // A "_disable" suffix marks the element id and is stripped before sending
        val sendingElementId = AtomicReference<String?>(elementId)
        val isSendingDisable = AtomicReference<Boolean?>(false)
        if (sendingElementId.get()!!.contains("_disable")) {
            sendingElementId.set(sendingElementId.get()!!.removeSuffix("_disable"))
            isSendingDisable.set(true)
        }

        pauseReadbackUseCase.execute()
        val data = editor.value ?: EmptyEditor
        val hardwareOptionsData = hardwareEditor.value
        val pedalParameterDescription = editorStateFlow.value?.second?.parameters
            ?.get(changedValue.sendingInfoId)
        val hardwareOptionPedalParameterDescription = hardwareEditor.value?.parameters
            ?.get(changedValue.sendingInfoId)

        coroutineScope.launch(
            Dispatchers.Default,
            block = EditorScreenModelSetControlValueClosure(
                pedalParameterDescription,
                data,
                this,
                sendingElementId,
                changedValue,
                updatedEditorElement,
                hardwareOptionPedalParameterDescription,
                hardwareOptionsData,
                isSendingDisable,
                isPluginSyncEnabled,
            ),
        )
    }

    fun setControlValueThroughValueMap(actionEffects: ImmutableList<Pair<String, Long>>) {
        // Nothing to apply
        if (actionEffects.isEmpty()) return
        setControlValueThroughValueMapHardwareOptions(actionEffects)

        val data = editor.value ?: return
        val pedalParameterDescriptionMap = data.parameters
        pauseReadbackUseCase.execute()
        // Update the editor state, then push the values to the pedal
        coroutineScope.launch {
            editorStateFlow.value = with(editorStateFlow.value) {
                this!!.first to data.update(EditorScreenModelSetControlValueThroughValueMapClosure1x1(actionEffects))
            }

            actionEffects.forEach {
                hardwareOptionsEditorStateFlow.value = hardwareEditor.value?.updateValueMap(mapOf(it))
            }

            // Then push to device
            actionEffects.forEach { (key, value) ->
                // If this param does not exist in description skip
                val paramDescriptor = pedalParameterDescriptionMap[key] ?: return@forEach

                val combinedPedalParameterDescription = data.combinedParameters[key]
                val pedalId = pedal.value?.id
                val usbConnectedPedal = pedalId?.let { getUSBConnectedPedals.execute(it) }
                val isUsbConnected = usbConnectedPedal != null
                if (combinedPedalParameterDescription == null || isUsbConnected == false) {
                    val valueToSend = value.toInt()
                    pedalApi.value?.setControlValue(paramDescriptor, valueToSend)
                } else {
                    val disableValueId = key
                    val parametricSend = paramDescriptor.parametricSend
                    parametricSend?.setIndex(combinedPedalParameterDescription.controlIndex)

                    if (combinedPedalParameterDescription.setAsData) {
                        val messageArray =
                            combinedPedalParameterDescription.dataFormat.toMutableList()

                        var tempUByte: UByte = 0u
                        var segmentSize = 8
                        for (it in combinedPedalParameterDescription.ids) {
                            if (it.size > 8) {
                                // Wide fields are sent as whole bytes, lowest byte first
                                val varSize = it.size
                                val fieldValue = data.valueMap[it.name] ?: 0L
                                segmentSize = 0
                                while (segmentSize < varSize) {
                                    tempUByte = (fieldValue shr segmentSize and 0xFFL).toUByte()
                                    messageArray.add(tempUByte)
                                    segmentSize += 8
                                }
                            } else if (it.name == "placeholder") {
                                segmentSize -= it.size
                            } else {
                                val mask = (1 shl it.size) - 1
                                val valueToSend: Long =
                                    (data.valueMap[it.name] ?: 0L) and mask.toLong()
                                segmentSize -= it.size
                                tempUByte = (valueToSend shl segmentSize).toUByte().or(tempUByte)
                                if (segmentSize == 0) {
                                    segmentSize = 8
                                    messageArray.add(tempUByte)
                                    tempUByte = 0u
                                }
                            }
                        }

                        pedalApi.value?.setData(messageArray.toTypedArray())
                    } else {
                        var tempUByte: UByte = 0u
                        var segmentSize = 8
                        for (it in combinedPedalParameterDescription.ids) {
                            val mask = (1 shl it.size) - 1
                            val valueToSend: Long =
                                (data.valueMap[it.name] ?: 0L) and mask.toLong()
                            segmentSize -= it.size
                            tempUByte = (valueToSend shl segmentSize).toUByte().or(tempUByte)
                        }

                        val valueToSend = tempUByte.toInt()
                        pedalApi.value?.setControlValue(paramDescriptor, valueToSend)
                    }
                }

            }
        }

        coroutineScope.launch(
            block = EditorScreenModelSetControlValueThroughValueMapClosure2(actionEffects, this),
        )
    }
}
