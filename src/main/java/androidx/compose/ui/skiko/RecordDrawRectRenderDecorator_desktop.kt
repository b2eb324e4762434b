/*
 * Holds a rectangle covering the entire finite float range on both axes.
 */
package androidx.compose.ui.skiko

import org.jetbrains.skia.Rect

internal val PICTURE_BOUNDS = Rect.makeLTRB(
    -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE
)

private const val MEASURE_OFFSET = 16384f
