package com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter

import cafe.adriel.voyager.core.model.ScreenModel

/** Screen model of the Encounter editor page (its screen is not part of this fragment). */
class EncounterScreenModel : ScreenModel
