/*
 * Converts preset editors to and from a flat XML form. Writing produces a Preset root element that
 * carries productId and named attributes, with one Param child per editor value. Reading turns
 * that back into a PresetXml of attribute strings and long values. Both toXmlString variants fill
 * the same attribute names and delegate to buildPresetXml. parsePresetXml returns null on any
 * failure instead of throwing.
 */
package com.fentatec.neuromultiplatform.common

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Element

/**
 * One preset file format (`.pre`, and the xml stored with a preset):
 * `<Preset productId=".." pedalName=".." effectName=".." name=".." ...><Param id=".." value=".."/>...</Preset>`.
 */
fun NewEditor.toXmlString(
    productId: Int,
    firmwareVersion: String,
    dspVersion: String,
    description: String,
    name: String,
    userId: String?,
    originalCreatorId: String?,
): String? = buildPresetXml(
    this, productId,
    "pedalName" to firmwareVersion, "effectName" to dspVersion, "name" to name, "description" to description,
    "userId" to userId, "originalCreatorId" to originalCreatorId,
)

/**
 * The attributes come from the preset and its pedal info. The parameter values come only from the
 * editor passed in, and userId is taken from the preset owner.
 */
fun Preset.toXmlString(editor: NewEditor): String = buildPresetXml(
    editor, pedalInfo.productId,
    "pedalName" to pedalInfo.name, "effectName" to pedalInfo.effectName, "name" to name,
    "description" to description, "userId" to owner.id, "originalCreatorId" to originalCreatorId,
)

/** What a preset xml holds: its product, attributes and parameter values. */
data class PresetXml(val productId: Int, val attributes: Map<String, String>, val values: Map<String, Long>)

/**
 * Any failure makes the whole parse return null. Examples are malformed XML, a missing or
 * non-integer productId, and a Param whose value is missing or not a whole number.
 */
fun parsePresetXml(xml: String): PresetXml? = runCatching {
    // Doctype declarations are rejected, so input containing a DTD fails to parse and yields null.
    val root = DocumentBuilderFactory.newInstance()
        .apply { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }.newDocumentBuilder()
        .parse(xml.byteInputStream()).documentElement
    // Every root attribute, productId included, is copied into the attributes map.
    val attrs = (0 until root.attributes.length).associate { root.attributes.item(it).let { a -> a.nodeName to a.nodeValue } }
    val params = root.getElementsByTagName("Param")
    // getElementsByTagName finds Param elements at any depth. A repeated id keeps the last value,
    // because associate overwrites earlier keys.
    val values = (0 until params.length).associate {
        val e = params.item(it) as Element
        e.getAttribute("id") to e.getAttribute("value").toLong()
    }
    // For example, productId="12" gives 12. A missing productId makes getValue throw, and the
    // result is then null.
    PresetXml(attrs.getValue("productId").toInt(), attrs, values)
}.getOrNull()

/**
 * Attributes with null values are left out. Because the vararg attributes are set after productId,
 * one named productId would replace it.
 */
internal fun buildPresetXml(editor: NewEditor, productId: Int, vararg attributes: Pair<String, String?>): String {
    val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
    val root = doc.createElement("Preset")
    doc.appendChild(root)
    root.setAttribute("productId", productId.toString())
    attributes.forEach { (k, v) -> if (v != null) root.setAttribute(k, v) }
    // Params are written sorted by id as strings, so the output order is stable whatever the map's
    // iteration order. For example, ids 2 and 10 come out as 10, then 2.
    editor.valueMap.toSortedMap().forEach { (id, value) ->
        root.appendChild(doc.createElement("Param").apply {
            setAttribute("id", id)
            // Values are written with toString, which parsePresetXml reads back with toLong.
            setAttribute("value", value.toString())
        })
    }
    val out = StringWriter()
    TransformerFactory.newInstance().newTransformer().apply {
        // The output is indented. The transformer's default settings also put an XML declaration
        // at the start.
        setOutputProperty(OutputKeys.INDENT, "yes")
    }.transform(DOMSource(doc), StreamResult(out))
    return out.toString()
}
