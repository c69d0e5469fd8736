/*
 * Draws one product row of a lazy list: the caller builds this with the product list, the current
 * view state and a toggle callback, then invokes it per index. Selection is keyed by list position
 * in the view state, and a checkbox tap only hands that position back through the callback.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.Product

class ChangeWarehouseAssignmentItem(
    private val items: List<Product>,
    private val viewState: ChangeWarehouseAssignmentViewState,
    private val toggleSelectedValue: (Int) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The index must lie within items, or this lookup throws.
        val item = items[index]

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checked only when the index is a key in selected, whatever value it maps to; the 1:9
            // weights split the row's width between checkbox and text.
            Checkbox(
                checked = viewState.selected.containsKey(index),
                onCheckedChange = { toggleSelectedValue(index) },
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f)
            )
            Text(
                text = item.itemCode,
                modifier = Modifier.weight(9f),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Sits after the row, so every item, the last included, ends with a separator.
        Divider(
            modifier = Modifier.fillMaxWidth()
        )
    }

}
