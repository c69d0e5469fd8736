/*
 * Shows a product as one line, "name (code)", which fills the row and ends in an ellipsis when too
 * long.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import cl.hitch.wmslite.model.ProductSearchItem

@Composable
    internal inline fun RowScope.ProductLabel(product: ProductSearchItem) {
        // For example, name "Caja" and code "123" render as "Caja (123)".
        Text(
            "${product.name} (${product.code})",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.fillMaxWidth(),
        )
    }
