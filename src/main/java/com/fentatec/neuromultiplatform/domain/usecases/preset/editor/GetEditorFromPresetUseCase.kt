/*
 * Builds an editor for a preset's product, filled with the values stored in the preset's xml.
 */
package com.fentatec.neuromultiplatform.domain.usecases.preset.editor

import com.fentatec.neuromultiplatform.common.parsePresetXml
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The editor of the preset's pedal holding the values stored in the preset's xml. */
class GetEditorFromPresetUseCase : KoinComponent {
    private val pedalTypeRepo = get<PedalTypeRepo>()

    fun execute(preset: Preset): NewEditor {
        val xml = parsePresetXml(preset.xmlString)
        // The product id in the xml wins; the preset's pedal info is used only when the xml does
        // not parse.
        val productId = xml?.productId ?: preset.pedalInfo.productId
        // An unknown product still gets a NewEditor(productId), never null.
        val editor = pedalTypeRepo.getEditor(productId) ?: NewEditor(productId)
        // Keeps only keys the editor has as parameters. For example, xml values {gain, foo} with
        // parameters {gain} keep only gain; an xml that does not parse gives an empty map.
        return editor.updateValueMap(xml?.values.orEmpty().filterKeys { it in editor.parameters })
    }
}
