/*
 * Renders one lazy-list row as a full-width text button that passes its product to the selection
 * callback.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cl.hitch.wmslite.model.ProductSearchItem

@Composable
private inline fun LazyItemScope.ProductItem(
        crossinline items: () -> List<ProductSearchItem>,
        crossinline onProductSelected: (ProductSearchItem) -> Unit,
        index: Int,
    ) {
        // The index must be valid for the list that items() returns at this moment, or the lookup
        // throws.
        val item = items()[index]
        TextButton(
            onClick = { onProductSelected(item) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The label fills the button width and is cut to one line.
            ProductLabel(item)
        }
    }
