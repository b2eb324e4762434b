package com.fentatec.neuromultiplatform.data.json.model.pedal

/** A pedal parameter: which control of the pedal it is sent to, and its default. */
data class PedalParameterDescription(
    val id: String,
    val controlId: Int,
    val defaultValue: Long,
    val parametricSend: ParametricSend? = null,
)

/** A control addressed with an index (several values behind one control id). */
class ParametricSend {
    @Volatile
    private var controlIndex = 0
    val index: Int get() = controlIndex

    fun setIndex(index: Int) {
        controlIndex = index
    }
}

/** Several value-map fields sent together, packed into one byte or appended to [dataFormat] as data. */
data class CombinedParameterDescription(
    val id: String,
    val controlIndex: Int,
    val setAsData: Boolean,
    val dataFormat: List<UByte>,
    val ids: List<CombinedField>,
)

data class CombinedField(val name: String, val size: Int)
