/*
 * Adds one ProductItemRow for each entry of the state's currentPackageItems when this object is
 * invoked on a LazyColumn's LazyListScope.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import cl.hitch.wmslite.ui.packing.ProductItemRow

internal class CurrentPackageItemsContent(
    private val state: PackingCreationState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // The list is read on each invocation, so the rows follow whatever the state holds at
            // that moment.
            items(
                items = state.currentPackageItems
            ) { item ->
                ProductItemRow(
                    itemCode = item.itemCode,
                    name = item.name,
                    quantity = item.quantity
                )
            }
        }
    }
}
