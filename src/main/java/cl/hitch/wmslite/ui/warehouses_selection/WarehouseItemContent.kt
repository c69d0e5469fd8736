/*
 * Builds lazy-list entries for warehouses, keyed to the selection by warehouse code; the caller
 * owns the selection, passing it in and receiving taps as codes.
 */
package cl.hitch.wmslite.ui.warehouses_selection

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.Warehouse

/** One card per warehouse; the selected one is drawn on the primary container colour. */
internal fun LazyListScope.warehouseItems(
    warehouses: List<Warehouse>,
    selectedWarehouse: String?,
    onWarehouseSelected: (String) -> Unit,
) {
    items(warehouses) { warehouse ->
        val isSelected = selectedWarehouse == warehouse.code
        // Tapping only reports the code; the highlight moves only once the caller passes a new
        // selectedWarehouse back in.
        Card(
            onClick = { onWarehouseSelected(warehouse.code) },
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surface
                },
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            // The label joins code and name, so code A1 with name Central reads "A1 - Central".
            Text(
                text = "${warehouse.code} - ${warehouse.name}",
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxWidth(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
