/*
 * Checks rules the pedal editor data relies on. These are that every product of the app loads an
 * editor description, how combined parameters pack into and unpack from pedal bytes, which
 * products count as compatible, how version strings compare, and that a preset written as XML
 * parses back to the same values. Most cases use the editor description of product 240.
 */
package com.fentatec.neuromultiplatform.data.editor

import com.fentatec.neuromultiplatform.common.isVersionNewer
import com.fentatec.neuromultiplatform.common.parsePresetXml
import com.fentatec.neuromultiplatform.common.pathways.applyPathwaysToggleTapTempoIfNeeded
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.domain.entities.PedalType
import com.fentatec.neuromultiplatform.domain.entities.getAboutPedal
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PedalEditorRulesTest {
    /**
     * associateBy keeps the last description for a repeated product id. A duplicate would
     * therefore show up as a missing key in the first test.
     */
    private val descriptions = PedalTypeDescriptions.load().associateBy { it.type.productId }
    /**
     * getValue throws when no description has product id 240, so every test fails at construction.
     */
    private val editor = descriptions.getValue(240).editor

    @Test
    fun everyProductOfTheAppHasAnEditor() {
        val ids = listOf(164, 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 260, 262, 263, 264, 270, 280, 281)
        // Sorting makes the check ignore load order. The list must match exactly, so adding or
        // dropping a product breaks this test.
        assertEquals(ids, descriptions.keys.sorted())
        val pathways = descriptions.getValue(281).editor.copy()
        pathways.update { applyPathwaysToggleTapTempoIfNeeded(281, "tap_tempo") }
        // The tap_tempo rule applied for 281 is expected to leave tap_toggle at 1 in the value
        // map.
        assertEquals(1L, pathways.valueMap["tap_toggle"])
    }

    @Test
    fun combinedParametersPackLikeThePedalReadsThem() {
        val values = mapOf("fx_type" to 5L, "routing" to 1L, "bypass" to 2L, "delay_mode" to 2L, "trails" to 1L, "delay_time" to 1000L, "feedback" to 7L)
        val mode = editor.combinedParameters.getValue("fx_type")
        // unpackByte below gives back only fx_type, routing and bypass, so those three share this
        // byte and the other entries in values are ignored.
        assertEquals(0x56, mode.packByte(values))
        assertEquals(mapOf("fx_type" to 5L, "routing" to 1L, "bypass" to 2L), mode.unpackByte(0x56))
        val delay = editor.combinedParameters.getValue("delay_time")
        val bytes = delay.packData(values)
        // the placeholder closes the first byte; the narrow field after the wide one takes a byte of its own
        assertEquals(listOf(0x10, 0x01, 0x24, 0xE8, 0x03, 0x07), bytes.map { it.toInt() })
        // Unpacking the six bytes must give exactly the four delay fields back, so the placeholder
        // leaves no entry in the map.
        assertEquals(mapOf("delay_mode" to 2L, "trails" to 1L, "delay_time" to 1000L, "feedback" to 7L), delay.unpackData(bytes))
    }

    @Test
    fun compatibleProductIds() {
        // The result is nullable, hence the explicit List<Int>? type arguments. 248 expects an
        // empty list rather than null, so it has an entry with no compatible products.
        fun compatible(id: Int) = getAboutPedal(PedalType("t", id, "", "", "", ""))?.compatiblePedals
        assertEquals<List<Int>?>(listOf(241, 242), compatible(240))
        assertEquals<List<Int>?>(listOf(250), compatible(251))
        assertEquals<List<Int>?>(listOf(248), compatible(249))
        assertEquals<List<Int>?>(emptyList(), compatible(248))
    }

    @Test
    fun versionCompare() {
        // Segments compare as numbers: 10 beats 9, although "10" sorts before "9" as text.
        assertTrue(isVersionNewer("1.10.0", "1.9.3"))
        assertTrue(isVersionNewer("2", "1.9"))
        // Missing trailing segments count as equal, so 1.0 is not newer than 1.0.0. An empty
        // string is not newer than 1.0.
        assertFalse(isVersionNewer("1.0", "1.0.0"))
        // The second segment, 2 against 10, decides the result before the missing third segment of
        // 1.10 matters.
        assertFalse(isVersionNewer("1.2.0", "1.10"))
        assertFalse(isVersionNewer("", "1.0"))
    }

    @Test
    fun presetXmlIsReadBack() {
        val changed = editor.copy().updateValueMap(mapOf("volume" to 99L))
        // The description holds & and <, so the round trip also checks XML escaping. The !! fails
        // the test if writing returns null.
        val xml = changed.toXmlString(240, "Mercury", "Mercury", "d & <e>", "Name", "u1", "u0")!!
        val read = parsePresetXml(xml)!!
        assertEquals(240, read.productId)
        assertEquals("d & <e>", read.attributes["description"])
        // The whole value map must match, so every entry, not just volume, has to survive the XML
        // round trip.
        assertEquals(changed.valueMap, read.values)
    }
}
