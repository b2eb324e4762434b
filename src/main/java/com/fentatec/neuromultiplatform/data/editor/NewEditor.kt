package com.fentatec.neuromultiplatform.data.editor

import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedParameterDescription
import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import java.util.concurrent.ConcurrentHashMap

/**
 * The editor of one pedal product: its elements, the pedal parameters they send to,
 * the combined parameters (several fields behind one control) and the current pedal values.
 *
 * Changes ([update], [updateValueMap], [resetToDefaults]) are applied to this editor, so that
 * whoever holds it (e.g. a send in progress) packs the new values, and are returned as a new
 * editor instance for state flows.
 */
class NewEditor(
    val productId: Int = 0,
    elements: Map<String, NewEditorElement> = emptyMap(),
    val parameters: Map<String, PedalParameterDescription> = emptyMap(),
    /** Field id -> the combined parameter the field belongs to. */
    val combinedParameters: Map<String, CombinedParameterDescription> = emptyMap(),
    valueMap: Map<String, Long> = emptyMap(),
) {
    private val _elements = ConcurrentHashMap(elements)
    private val _valueMap = ConcurrentHashMap(valueMap)

    val elements: Map<String, NewEditorElement> get() = _elements
    val valueMap: Map<String, Long> get() = _valueMap

    fun update(block: NewEditorUpdateScope.() -> Unit): NewEditor {
        NewEditorUpdateScope(_elements, _valueMap).block()
        return copy()
    }

    fun updateValueMap(values: Map<String, Long>): NewEditor {
        _valueMap.putAll(values)
        return copy()
    }

    fun resetToDefaults(): NewEditor = updateValueMap(parameters.mapValues { it.value.defaultValue })

    fun copy(): NewEditor = NewEditor(productId, _elements, parameters, combinedParameters, _valueMap)

    override fun toString(): String = "NewEditor(productId=$productId, valueMap=$valueMap)"
}

class NewEditorUpdateScope internal constructor(
    private val elements: MutableMap<String, NewEditorElement>,
    private val valueMap: MutableMap<String, Long>,
) {
    fun updateEditorElementValue(elementId: String?, element: NewEditorElement, value: EditorElementValue<*>) {
        elements[elementId ?: element.id] = element
        value.toPedalValue()?.let { valueMap[value.sendingInfoId] = it }
    }

    fun updatePedalValue(parameterId: String, pedalValue: Long) {
        valueMap[parameterId] = pedalValue
    }

    fun pedalValue(parameterId: String): Long? = valueMap[parameterId]
}

val EmptyEditor: NewEditor = NewEditor()
