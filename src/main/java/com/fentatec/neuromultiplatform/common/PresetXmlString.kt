package com.fentatec.neuromultiplatform.common

import com.fentatec.neuromultiplatform.data.editor.NewEditor

/** The preset xml of [editorData] (see [parsePresetXml]), with the preset's time stamps. */
fun toXmlString(
    editorData: NewEditor,
    productId: Int,
    pedalName: String,
    effectName: String,
    createdAtClientTimeStamp: String?,
    updatedAtServerTimeStamp: String?,
    presetDescription: String,
    presetName: String,
): String = buildPresetXml(
    editorData, productId,
    "pedalName" to pedalName, "effectName" to effectName, "name" to presetName, "description" to presetDescription,
    "createdAt" to createdAtClientTimeStamp, "updatedAt" to updatedAtServerTimeStamp,
)

