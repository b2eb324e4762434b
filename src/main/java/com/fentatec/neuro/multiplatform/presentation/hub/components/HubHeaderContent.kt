/*
 * Holds a composable lambda for AnimatedContent that draws the connect SVG at 14 by 20 dp, tinted
 * from a Boolean: constMain from the theme when true, white60 when false, with an empty content
 * description.
 */
package com.fentatec.neuro.multiplatform.presentation.hub.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fentatec.neuro.multiplatform.presentation.theme.Theme

public object HubHeaderContent {
  // Connection icon, tinted by the connected state passed to AnimatedContent.
  internal val connectionIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { connected ->
    val painter = painterResource("icons/ic_connect.svg")
    val color: Color = if (connected) {
      Theme.colorSystem.constMain
    } else {
      // A false state takes this colour; AnimatedContent calls the lambda with each new target
      // state, so the tint follows the connection.
      Theme.colorSystem.white60
    }
    Image(
      painter,
      "",
      Modifier.size(14.dp, 20.dp),
      colorFilter = ColorFilter.tint(color),
    )
  }
}
