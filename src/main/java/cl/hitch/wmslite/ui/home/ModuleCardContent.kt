/*
 * Lays out a module card's body as a centered column, with the module icon drawn at a square size
 * above its label. The caller supplies both the icon size and the text size. The label serves both
 * as the visible text and as the icon's accessibility description.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.ModuleItem

/* Card content of a module: its icon above its label. */
internal class ModuleCardContent(
    private val item: ModuleItem,
    private val imageSize: Dp,
    private val textSize: TextUnit
) {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        // Top padding is applied before fillMaxWidth, so the 16 dp gap sits above the content
        // while the column still spans the card's full width.
        Column(
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(top = 16.dp).fillMaxWidth()
        ) { 
            // Fit scales the drawable to lie wholly inside the imageSize square and keeps its
            // aspect ratio, so a non-square icon leaves empty margins.
            Image(
                painter = painterResource(item.icon),
                contentDescription = item.label,
                modifier = Modifier.width(imageSize).height(imageSize),
                contentScale = ContentScale.Fit
            )
            Text(
                text = item.label,
                fontSize = textSize,
                modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
