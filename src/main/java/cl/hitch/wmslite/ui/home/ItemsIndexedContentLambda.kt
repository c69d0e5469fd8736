/*
 * Renders one grid cell per index: invoke looks up the ModuleItem at that index, remembers a click
 * callback that passes it to onModuleClick, and wraps ModuleCardContent, sized by imageSize and
 * textSize, in a padded clickable Card.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.ModuleItem

internal class ItemsIndexedContentLambda(
    private val items: List<ModuleItem>,
    private val onModuleClick: (ModuleItem) -> Unit,
    private val imageSize: Dp,
    private val textSize: TextUnit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Click handler is kept across recompositions while the callback and item stay the same.
        val onClick = remember(onModuleClick, item) { { onModuleClick(item) } }
        // Padding comes before clickable, so the 12 dp margin lies outside the touch area.
        Card(
            modifier = Modifier
                .padding(12.dp)
                .clickable(onClick = onClick)
        ) {
            // The content object is called with the Card's column scope.
            ModuleCardContent(item, imageSize, textSize)(this)
        }
    }
}
