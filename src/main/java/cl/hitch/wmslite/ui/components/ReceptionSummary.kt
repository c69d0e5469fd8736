/*
 * Renders a scrollable reception checklist in which each product becomes a card showing its
 * completion status, stored quantity against the document quantity, optional batch/serial and
 * location progress, and where to leave the stock. ReceptionSummary orders the products and passes
 * each one, with its entry from the completion map keyed by product id, to ReceptionProductItem.
 * That card is assembled from CompletionStatusDetails, StatusRow and DisplayLocations, which all
 * sum quantities from the product's lines, their batch/series and those entries' locations.
 * DisplayPallets and PalletRow give a pallet breakdown grouped the same way.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ProductCompletionState

@Composable
fun ReceptionSummary(
    products: List<Product>,
    completionStates: Map<String, ProductCompletionState?>,
    modifier: Modifier
) {
    // Sorting on a Boolean puts false first, so pending products and products missing from the map
    // come before completed ones. The sort is stable, so each group keeps its incoming order; for
    // example done A, pending B, missing C become B, C, A.
    val sortedProducts = products.sortedWith(compareBy {
        completionStates[it.id]?.isFullyComplete ?: false
    })

    // The caller's modifier is chained after fillMaxSize, so it can add to the full-size layout
    // but cannot undo it.
    LazyColumn(
        modifier = Modifier.fillMaxSize().then(modifier),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keying by product id keeps each card's composition tied to its product when the sort
        // moves it; ids must be unique in the list, since duplicate keys make the lazy list throw.
        items(
            items = sortedProducts,
            key = { it.id }
        ) { product ->
            val state = completionStates[product.id]
            // An id absent from the map gives a null state, which the card treats as pending.
            ReceptionProductItem(product = product, completionState = state)
        }
    }
}

@Composable
fun ReceptionProductItem(
    product: Product,
    completionState: ProductCompletionState?
) {
    // A null state counts as not completed, which is the same rule the sort uses.
    val isCompleted = completionState?.isFullyComplete ?: false
    val statusColor = if (isCompleted) Color(0xFF388E3C) else Color(0xFFFBC02D)
    val statusIcon = if (isCompleted) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked
    val statusText = if (isCompleted) "Completado" else "Pendiente"
    // Completed cards draw a transparent border and so show no outline, while pending cards keep a
    // half-transparent outline.
    val borderColor = if (isCompleted) Color.Transparent else MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, borderColor, CardDefaults.shape),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // --- Encabezado ---
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = statusIcon,
                    contentDescription = statusText,
                    modifier = Modifier.size(24.dp),
                    tint = statusColor
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(product.name, style = MaterialTheme.typography.titleLarge)
                    Text("Código: ${product.itemCode}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // The chip repeats the status text with an empty click handler, so it only
                // displays.
                AssistChip(
                    onClick = {},
                    label = { Text(statusText) },
                    colors = AssistChipDefaults.assistChipColors(labelColor = statusColor),
                    border = BorderStroke(1.dp, statusColor.copy(alpha = 0.5f))
                )
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

            // --- Detalles de Estado Unificados ---
            CompletionStatusDetails(product, completionState)

            // --- Información detallada ---
            val hasStock = product.lines.any { it.stockRead > 0 }
            // The storage header shows only when at least one line has read stock above zero;
            // distinct removes repeated destinations, so lines bound for W1, W2, W1 show "W1, W2".
            if (hasStock) {
                // Obtener todas las bodegas distintas de todas las líneas del producto.
                val allWarehouses = product.lines.map { it.warehouseDestination }.distinct().joinToString(", ")
                
                Text("Almacenar en: $allWarehouses", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
            }
            // The locations header and list are shown regardless of whether any stock was read.
            Text("Destinos en Ubicaciones y Bodegas:", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            DisplayLocations(product)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun CompletionStatusDetails(product: Product, completionState: ProductCompletionState?) {
    // Batch/serial entries from every line are flattened so the totals below cover the whole
    // product.
    val allBatchSeries = product.lines.flatMap { it.batchSeries }
    val totalBatchQuantity = allBatchSeries.sumOf { it.batchSerieQuantity }
    // Only locations nested under batch/serial entries are counted, so this total is the sum over
    // every entry's locations.
    val totalLocationQuantity = allBatchSeries.flatMap { it.locations }.sumOf { it.locationQuantity }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // This row compares read stock with the document quantity, while the two optional rows
        // compare against read stock.
        StatusRow(label = "Cantidad a almacenar:", value = product.stockRead, total = product.stockDocument)

        // The optional rows appear only when the state explicitly requires them; a null state
        // shows just the quantity row.
        if (completionState?.requiresBatchAssignment == true) {
            StatusRow(label = "Lotes/Series ingresados:", value = totalBatchQuantity, total = product.stockRead)
        }

        if (completionState?.requiresLocationAssignment == true) {
            StatusRow(label = "Asignación Ubicación:", value = totalLocationQuantity, total = product.stockRead)
        }
    }
    // The divider is drawn after the column whether or not the optional rows appeared.
    HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
}

@Composable
private fun StatusRow(label: String, value: Int, total: Int) {
    // A row counts as complete only when the value reaches a positive total: 0 / 0 stays in the
    // pending colour, while an overshoot such as 12 / 10 shows as complete.
    val isComplete = value >= total && total > 0
    val color = if (isComplete) Color(0xFF388E3C) else Color(0xFFF57F17)
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = "• $label",
            modifier = Modifier.weight(1f),
            color = color
        )
        Text(
            text = "$value / $total",
            color = color,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun DisplayLocations(product: Product) {
    val allBatchSeries = product.lines.flatMap { it.batchSeries }
    val allLocations = allBatchSeries.flatMap { it.locations }
    // A product is treated as batch-tracked if at least one of its entries has a non-empty number.
    val hasBatchOrSeries = allBatchSeries.any { it.batchSerieNumber.isNotEmpty() }

    // The function returns early with a single message, so nothing else is drawn when there are no
    // locations.
    if (allLocations.isEmpty()) {
        Text("Sin asignacion de ubicaciones", style = MaterialTheme.typography.bodyMedium)
        return
    }

    if (!hasBatchOrSeries) {
        // Without batches, rows are merged by location name and their quantities summed, and null
        // names group together as "N/A"; for example A 3, A 2, B 1 become A 5 and B 1.
        allLocations.groupBy { it.location }.forEach { (location, locations) ->
            LocationRow(location = location ?: "N/A", quantity = locations.sumOf { it.locationQuantity })
        }
    } else {
        // With batches, entries with an empty number are dropped along with their locations, and
        // entries sharing a number merge under one heading.
        allBatchSeries.filter { it.batchSerieNumber.isNotEmpty() }.groupBy { it.batchSerieNumber }.forEach { (batchSerie, series) ->
            Text(
                text = "Lote/Serie: $batchSerie",
                modifier = Modifier.padding(top = 8.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            val locationsForBatch = series.flatMap { it.locations }
            // Within a batch, locations are listed one by one without merging, so the same
            // location can appear more than once.
            locationsForBatch.forEach { location ->
                LocationRow(location = location.location ?: "N/A", quantity = location.locationQuantity, modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

@Composable
private fun DisplayPallets(product: Product) {
    val allBatchSeries = product.lines.flatMap { it.batchSeries }
    val hasBatchOrSeries = allBatchSeries.any { it.batchSerieNumber.isNotEmpty() }

    if (hasBatchOrSeries) {
        // Pallets are grouped by their own batch number, and a null number is headed "General";
        // within each batch, pallets with the same code are summed into one row.
        product.pallets.groupBy { it.batchSerieNumber }.forEach { (batchSerie, pallets) ->
            Text(
                text = "Lote/Serie: ${batchSerie ?: "General"}",
                modifier = Modifier.padding(top = 8.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            pallets.groupBy { it.palletCode }.forEach { (palletCode, palletList) ->
                PalletRow(palletCode = palletCode ?: "N/A", quantity = palletList.sumOf { it.palletQuantity }, modifier = Modifier.padding(start = 8.dp))
            }
        }
    } else {
        // When no batch numbers exist, grouping is by pallet code alone, and a null code shows as
        // "N/A".
        product.pallets.groupBy { it.palletCode }.forEach { (palletCode, pallets) ->
            PalletRow(palletCode = palletCode ?: "N/A", quantity = pallets.sumOf { it.palletQuantity })
        }
    }
}

@Composable
private fun LocationRow(location: String, quantity: Int, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so an indent passed in is applied before the
    // full width and vertical padding.
    Row(modifier = modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("• Ir a: $location", style = MaterialTheme.typography.bodyLarge)
        Text("Dejar: $quantity", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun PalletRow(palletCode: String, quantity: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("• Pallet: $palletCode", style = MaterialTheme.typography.bodyLarge)
        Text("Dejar: $quantity", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
    }
}
