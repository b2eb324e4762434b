/*
 * Hub screen header row. When isConnected changes, it animates between the two states using
 * HubHeaderContent.connectionIcon.
 */
package com.fentatec.neuro.multiplatform.presentation.hub.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
fun HubHeader(isConnected: Boolean, modifier: Modifier = Modifier) {
    Row(modifier.padding(12.dp)) {
        // The test tag is on the AnimatedContent, so tests find the icon container in either
        // connection state.
        AnimatedContent(
            targetState = isConnected,
            modifier = Modifier.testTag("hubConnectionIcon"),
            content = HubHeaderContent.connectionIcon,
        )
    }
}
