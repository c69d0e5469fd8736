/*
 * Acts as a LazyListScope content lambda that renders the state's generated packages grouped by
 * package number, each header followed by its cards.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class PackingGroupsContent(private val state: PackingCreationState) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Header per package number, followed by the items packed in it
        val groupedItems = state.allGeneratedPackages.groupBy { it.packageNum }
        // groupBy keeps keys in first-appearance order, so package numbers 2, 1, 2 render header 2
        // with two cards, then header 1.
        groupedItems.forEach { (packageNum, itemsInPackage) ->
            lazyColumn.item { PackingGroupHeader(packageNum) }
            lazyColumn.items(itemsInPackage) { item -> PackingItemCard(item) }
        }
    }
}
