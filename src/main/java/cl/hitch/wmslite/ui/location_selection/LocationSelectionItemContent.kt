/*
 * Draws one row of a lazy product list in which the user ticks a product and edits its quantity.
 * The class holds the product list, the current view state and two callbacks. Invoking it with a
 * row index does four things: it reads the product at that index, takes the checked state and
 * quantity text from the view-state maps keyed by the same index, and passes checkbox and text
 * edits to the callbacks.
 */
package cl.hitch.wmslite.ui.location_selection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.Product

class LocationSelectionItemContent(
    private val items: List<Product>,
    private val viewState: LocationSelectionViewState,
    private val toggleSelectedValue: (Int) -> Unit,
    private val toggleQuantityValue: (Int, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items; the same index also serves as the key into the
        // selected and quantities maps.
        val product = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 4.dp,
                    bottom = 4.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Checked whenever the selected map has any entry for this index, whatever its value;
            // the callback gets only the index, so the caller decides what toggling means.
            Checkbox(
                checked = viewState.selected.containsKey(index),
                onCheckedChange = {
                    toggleSelectedValue(index)
                },
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f)
            )
            // Weights 1, 5, 2 and 2 split the row into tenths: checkbox 1/10, code column 1/2,
            // quantity field and total 1/5 each.
            Column(
                modifier = Modifier
                    .weight(5f)
            ) {
                Text(
                    text = product.itemCode,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis
                )
                // Batch/serial label only for products managed by batch or serial
                if ((product.manageBatch == 1
                        || product.manageSerie == 1)
                ) {
                    Text(
                        text = product.productBatchSerieLabel(),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Shows the stored edit for this index if present, otherwise the product's own
            // quantity; the raw typed text goes to the callback unparsed, and the number keyboard
            // is only an input hint.
            OutlinedTextField(
                value = viewState.quantities.getOrDefault(
                    index,
                    product.productQuantity()
                ).toString(),
                onValueChange = {
                    toggleQuantityValue(index, it)
                },
                modifier = Modifier.weight(2f),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                )
            )
            // Always shows the product's own quantity, so it stays fixed while the field above is
            // edited.
            Text(
                text = "QTY: ${product.productQuantity()}",
                modifier = Modifier.weight(2f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
        Divider(modifier = Modifier.fillMaxWidth())
    }
}
