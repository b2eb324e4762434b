package com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider

import cafe.adriel.voyager.core.model.ScreenModel

/** Screen model of the Collider editor page (its screen is not part of this fragment). */
class ColliderScreenModel : ScreenModel
