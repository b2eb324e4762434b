/*
 * A graphicsLayer block that rotates content about its centre by the degrees held in a State, read
 * during the layer pass.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

internal class RotateLayer(
  private val rotation: State<Float>,
) : (GraphicsLayerScope) -> Unit {
  override fun invoke(layerScope: GraphicsLayerScope) {
    layerScope.rotationZ = this.rotation.value
    layerScope.transformOrigin = TransformOrigin.Center
  }
}
