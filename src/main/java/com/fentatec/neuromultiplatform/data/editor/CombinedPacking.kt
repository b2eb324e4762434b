package com.fentatec.neuromultiplatform.data.editor

import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedParameterDescription

// The pedal's layout of combined parameters (the same as the editor screen sends):
// as one byte, fields are packed from the most significant bit down; as data, after the
// [CombinedParameterDescription.dataFormat] header, narrow fields fill bytes from the top bit down
// ("placeholder" fields only take up bits) and fields wider than 8 bits follow least significant byte first.

fun CombinedParameterDescription.packByte(values: Map<String, Long>): Int {
    // Fields fill the byte from bit 7 down, each value masked to its size. Example: sizes 3 and 5
    // with values 5 and 3 give (5 shl 5) or 3 = 0xA3.
    var byte = 0
    var shift = 8
    ids.forEach { field ->
        shift -= field.size
        byte = byte or (((values[field.name] ?: 0L) and ((1L shl field.size) - 1)) shl shift).toInt()
    }
    return byte and 0xFF
}

/**
 * Reverses packByte over the same field order; "placeholder" bits are read but dropped from the
 * result.
 */
fun CombinedParameterDescription.unpackByte(byte: Int): Map<String, Long> {
    var shift = 8
    return ids.associate { field ->
        shift -= field.size
        field.name to ((byte shr shift).toLong() and ((1L shl field.size) - 1))
    } - "placeholder"
}

/**
 * Output starts with the dataFormat header. Wide fields go out least significant byte first (12
 * bits of 0xABC give 0xBC, 0x0A); narrow fields share a byte.
 */
fun CombinedParameterDescription.packData(values: Map<String, Long>): List<UByte> {
    val bytes = dataFormat.toMutableList()
    var current = 0
    var shift = 8
    ids.forEach { field ->
        val value = values[field.name] ?: 0L
        when {
            field.size > 8 -> {
                shift = 0
                while (shift < field.size) {
                    bytes += ((value shr shift) and 0xFF).toInt().toUByte()
                    shift += 8
                }
                shift = 8
            }
            field.name == "placeholder" -> shift -= field.size
            else -> {
                shift -= field.size
                current = current or ((value and ((1L shl field.size) - 1)) shl shift).toInt()
            }
        }
        // A shared byte is written only once its 8 bits are exactly used up.
        if (shift == 0) {
            bytes += current.toUByte()
            current = 0
            shift = 8
        }
    }
    return bytes
}

/**
 * The header bytes are skipped without being checked, and bytes past the end of the list read as
 * 0.
 */
fun CombinedParameterDescription.unpackData(bytes: List<UByte>): Map<String, Long> {
    val values = mutableMapOf<String, Long>()
    var pos = dataFormat.size
    var shift = 8
    ids.forEach { field ->
        when {
            field.size > 8 -> {
                var value = 0L
                shift = 0
                while (shift < field.size) {
                    value = value or ((bytes.getOrNull(pos++)?.toLong() ?: 0L) shl shift)
                    shift += 8
                }
                values[field.name] = value and ((1L shl field.size) - 1)
                shift = 8
            }
            field.name == "placeholder" -> shift -= field.size
            else -> {
                shift -= field.size
                values[field.name] = ((bytes.getOrNull(pos)?.toLong() ?: 0L) shr shift) and ((1L shl field.size) - 1)
            }
        }
        if (shift == 0) {
            pos++
            shift = 8
        }
    }
    return values
}
