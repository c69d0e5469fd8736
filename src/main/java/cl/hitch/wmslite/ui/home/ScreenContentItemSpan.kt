/*
 * Adapts a span function that also takes the item into the index-only form a lazy grid expects, by
 * looking the item up in items.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import cl.hitch.wmslite.model.ModuleItem

/* Span lookup for an indexed grid item. */
class ScreenContentItemSpan(
    private val span: (LazyGridItemSpanScope, Int, ModuleItem) -> GridItemSpan,
    private val items: List<ModuleItem>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // For index 2, this calls span(scope, 2, items[2]). An index outside items throws.
        return span(scope, index, items[index])
    }
}
