/*
 * Builds pedal types and their editors from a line-based text description. Parsing sorts lines
 * into named templates and pedal lines, then expands each pedal's templates into one flat list of
 * lines. That list feeds build twice: hw lines make the hardware options editor, and all other
 * lines make the sound editor.
 */
package com.fentatec.neuromultiplatform.data.editor

import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedField
import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedParameterDescription
import com.fentatec.neuromultiplatform.data.json.model.pedal.ParametricSend
import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.editor.ControlPreset
import com.fentatec.neuromultiplatform.domain.entities.editor.ControlPresetValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.entities.editor.SelectedItem

/** A pedal type with the editor of its sound and the editor of its hardware options. */
data class PedalTypeDescription(val type: PedalType, val editor: NewEditor, val hardwareOptionsEditor: NewEditor)

/**
 * Reads `pedal_types.txt` (lines of `;`-separated fields, see the file's header) into pedal types and
 * editor descriptions. Editors come with their default values set.
 */
object PedalTypeDescriptions {
    const val RESOURCE = "/pedal_types.txt"

    fun load(): List<PedalTypeDescription> =
        parse(PedalTypeDescriptions::class.java.getResourceAsStream(RESOURCE)!!.bufferedReader().use { it.readText() })

    fun parse(text: String): List<PedalTypeDescription> {
        // Templates are resolved only after all lines are read, so a pedal may name a template
        // defined further down; a later template with the same name replaces the earlier one.
        val templates = mutableMapOf<String, MutableList<List<String>>>()
        val pedals = mutableListOf<List<String>>()
        // Body lines go to the latest template; a body line before any template line fails on the
        // !! below.
        var current: MutableList<List<String>>? = null
        text.lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val f = line.split(';').map { it.trim() }
            when (f[0]) {
                "template" -> current = mutableListOf<List<String>>().also { templates[f[1]] = it }
                "pedal" -> pedals += f
                else -> current!! += f
            }
        }
        return pedals.map { p ->
            val productId = p[1].toInt()
            // p[8] is read unconditionally, so a pedal line needs a ninth field even when it is
            // empty.
            val type = PedalType(
                id = p[2], productId = productId, name = p[3], shortName = p[4], effectName = p[5], color = p[6],
                midiMapStructure = p[8].ifEmpty { null },
            )
            // Templates are joined with +, e.g. base+delay gives base's lines followed by delay's;
            // an unknown name throws from getValue.
            val lines = p[7].split('+').flatMap { templates.getValue(it) }
            PedalTypeDescription(type, build(productId, lines, hardware = false), build(productId, lines, hardware = true))
        }
    }

    private fun build(productId: Int, lines: List<List<String>>, hardware: Boolean): NewEditor {
        val elements = linkedMapOf<String, NewEditorElement>()
        val parameters = linkedMapOf<String, PedalParameterDescription>()
        val combined = linkedMapOf<String, CombinedParameterDescription>()
        // The open combined group: its combined line, one ParametricSend shared by all its fields'
        // parameters, and its fields in order.
        var group: Triple<List<String>, ParametricSend, MutableList<CombinedField>>? = null
        fun closeGroup() {
            val (g, _, fields) = group ?: return
            // Only data groups carry a header, written as comma-separated hex bytes, e.g. 0A,1F; a
            // byte group has none.
            val format = if (g[4] == "data") g[5].split(',').map { it.toInt(16).toUByte() } else emptyList()
            val description = CombinedParameterDescription(g[1], g[3].toInt(), g[4] == "data", format, fields.toList())
            fields.filter { it.name != "placeholder" }.forEach { combined[it.name] = description }
            group = null
        }
        for (f in lines) {
            // Any non-field line ends the open group, and it does so before the hardware filter,
            // so a line skipped below still closes it.
            if (f[0] != "field") closeGroup()
            // Combined and field lines are skipped for the hardware editor too, so there the field
            // branch never meets a null group.
            if ((f[0] == "hw") != hardware) continue
            when (f[0]) {
                "knob", "hw" -> {
                    parameters[f[1]] = PedalParameterDescription(f[1], f[2].toInt(), f[3].toLong())
                    // Min and max are optional and fall back to 0 and 127.
                    elements[f[1]] = NewEditorElement.Control.Knob(f[1], f[1], f.getOrNull(4)?.toLong() ?: 0, f.getOrNull(5)?.toLong() ?: 127)
                }
                "switch" -> {
                    parameters[f[1]] = PedalParameterDescription(f[1], f[2].toInt(), f[3].toLong())
                    val elementId = f.getOrNull(4) ?: f[1]
                    elements[elementId] = NewEditorElement.Control.Switch(elementId, f[1])
                }
                "combined" -> group = Triple(f, ParametricSend(), mutableListOf())
                "field" -> {
                    val (g, send, fields) = group!!
                    fields += CombinedField(f[1], f[2].toInt())
                    // Placeholders only reserve bits in the packing, so they get no parameter or
                    // element.
                    if (f[1] == "placeholder") continue
                    parameters[f[1]] = PedalParameterDescription(f[1], g[2].toInt(), f[3].toLong(), send)
                    // The range covers every value the field's bits can hold, e.g. size 3 gives 0
                    // to 7.
                    elements[f[1]] = NewEditorElement.Control.Knob(f[1], f[1], 0, (1L shl f[2].toInt()) - 1)
                }
                "selector" -> {
                    parameters[f[1]] = PedalParameterDescription(f[1], f[2].toInt(), f[3].toLong())
                    val items = f.drop(4).map { item ->
                        val (index, name, values) = item.split(':')
                        ControlPreset(index.toInt(), name, values.split(',').map {
                            val (id, v) = it.split('=')
                            ControlPresetValue(id, v.toLong())
                        })
                    }
                    // The selected item is the one whose index equals the default; first throws if
                    // no item matches.
                    val selected = items.first { it.itemIndex.toLong() == f[3].toLong() }
                    elements[f[1]] = NewEditorElement.Control.ControlPresetSelector(f[1], f[1], items, SelectedItem(selected.name, selected.itemIndex))
                }
            }
        }
        closeGroup()
        // Starts the editor with every parameter at its default.
        return NewEditor(productId, elements, parameters, combined).resetToDefaults()
    }
}
