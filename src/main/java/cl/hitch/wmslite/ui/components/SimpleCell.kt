/*
 * Draws one bordered table cell of text whose requested width grows with the theme's body font
 * size and a caller-supplied weight.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A single cell in a table
 *
 * The cell width is derived from the body font size scaled by `weight`, capped at 500dp.
 */
@Composable
fun SimpleCell(text: String, weight: Float = 1f) {
    val baseFontSize = MaterialTheme.typography.body1.fontSize.value
    // Divides the body size by 1.2, multiplies by weight and caps at 500; a 16sp body with weight
    // 3 gives 16 / 1.2 * 3 = 40, used as 40dp.
    val weightedFontSize =
        minOf(baseFontSize / (1 + 2f * .1f) * weight, 500f)

    Text(
        text = text,
        color = MaterialTheme.colors.onBackground,
        softWrap = false,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .border(
                width = 0.dp,
                color = MaterialTheme.colors.onBackground.copy(alpha = .5f),
            )
            .fillMaxWidth()
            .width(weightedFontSize.dp)
            .padding(vertical = 2.dp, horizontal = 4.dp)
    )
}
