/*
 * Places the company name card, with padding, as one cell of a lazy grid.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/* Grid item holding the company name card. */
internal class ScreenContentGridItem(
    private val viewState: HomeViewState
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope
    ) {
        // Card's content runs in a ColumnScope, which is passed on as this. A new content object
        // is built each time the card content composes.
        Card(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            content = { ScreenContentCardContent(viewState).invoke(this) }
        )
    }
}
