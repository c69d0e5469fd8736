/*
 * Builds one row of a lazy list from the product, batch and amount-text triple at the given index.
 * It subtracts what pallets already hold for that batch from the batch quantity, shows the product
 * name and batch number, and binds an amount field to the triple's MutableState. Edits go through
 * palletizeItemsValueChange, which writes to that state only when the text is empty or a whole
 * number from zero to the remaining stock. A rejected keystroke therefore leaves the field
 * unchanged.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie

internal class PalletizeItemsItemContent(
    private val items: List<Triple<Product, ProductBatchSerie, MutableState<String>>>,
) : @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        run {
            val (product, batchSerie, amountText) = items[index]
            // Quantity of this batch already placed on pallets
            var alreadyAssigned = 0
            // A pallet counts when its batchSerieNumber equals this batch's number, and an empty
            // batch number is compared as null. For example, a batch quantity of 10 with matching
            // pallets of 3 and 4 gives alreadyAssigned 7 and remainingStock 3.
            for (pallet in product.pallets.filter { it.batchSerieNumber == batchSerie.batchSerieNumber.ifEmpty { null } }) {
                alreadyAssigned += pallet.palletQuantity
            }
            val remainingStock = batchSerie.batchSerieQuantity - alreadyAssigned
            // Keyed on remainingStock and the state, so the validator is rebuilt with the new
            // limit when pallet totals change and does not keep a stale bound.
            val amountTextChange = remember(remainingStock, amountText) {
                palletizeItemsValueChange(remainingStock, amountText)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
            ) {
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier.weight(1F),
                ) {
                    Text(
                        product.name,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        "Lote: ${batchSerie.batchSerieNumber}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                OutlinedTextField(
                    value = amountText.value,
                    onValueChange = amountTextChange,
                    label = { Text("Cantidad") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.width(100.dp),
                    placeholder = { Text("Cantidad Restante: $remainingStock") },
                )
            }
        }
    }
}

/**
 * Accepts an empty field or a whole quantity up to the remaining stock of the batch.
 */
private fun palletizeItemsValueChange(remainingStock: Int, amountText: MutableState<String>): (String) -> Unit = { value ->
    if (value.isEmpty() || (value.toIntOrNull() ?: -1) in 0..remainingStock) {
        // Text that is not an integer maps to -1 and is refused. With remainingStock 3, "2" is
        // kept while "5" or "abc" is dropped, and a negative remainingStock accepts only an empty
        // field.
        amountText.value = value
    }
}
