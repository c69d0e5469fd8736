/*
 * Renders a scrollable summary of a movement document: an optional bold header, then one card per
 * product, with incomplete products listed before complete ones. Each card is built from the
 * product's completion state, which picks the status icon, chip and colours and decides which
 * progress rows appear, and from the product's lines. Those lines are flattened into batch/series
 * entries and then into location entries, giving the totals and one detail row per location. The
 * movement type only changes labels: the quantity caption and the "En"/"De" prefix on location
 * rows.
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
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.repository.ProductCompletionState

/**
 * Resumen completo de una operación (documento + productos procesados).
 *
 * Este componente es transversal y funciona para todos los tipos de movimiento.
 *
 * @param products La lista de todos los productos en el documento.
 * @param completionStates El mapa de estados de cada producto, usado para ordenar y mostrar el progreso.
 * @param movementType El tipo de movimiento de inventario para adaptar la UI.
 * @param description Descripción del documento para mostrar en el encabezado.
 * @param modifier Modificador de Compose para personalizar el layout.
 */
@Composable
fun MovementSummary(
    products: List<Product>,
    completionStates: Map<String, ProductCompletionState>,
    movementType: MovementType,
    description: String,
    modifier: Modifier = Modifier,
) {
    // The full-size modifier is applied before the caller's modifier, so a caller's size or
    // padding is chained after filling the available space.
    LazyColumn(
        modifier = Modifier.fillMaxSize().then(modifier),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Encabezado con la descripción del documento
        if (description.isNotBlank()) {
            // The header item is emitted only for a non-blank description, so whitespace-only text
            // adds no empty row.
            item {
                MovementSummaryHeader(description = description)
            }
        }

        // Lista de productos ordenada según su estado de completitud.
        val sortedProducts = products.sortedBy { completionStates[it.id]?.isFullyComplete ?: false }

        // Items are keyed by product id, so ids must be unique within the list because LazyColumn
        // rejects duplicate keys. sortedBy on a Boolean puts false before true and keeps the
        // original order inside each group, so pending products (including those with no state
        // entry) come first.
        items(sortedProducts, key = { it.id }) { item ->
            // Pasamos el MovementType recibido a cada item para que muestre la etiqueta correcta.
            // La información interna sobre si requiere ubicaciones/lotes viene en completionStates.
            MovementProductItem(
                product = item,
                movementType = movementType,
                completionState = completionStates[item.id]
            )
        }
    }
}

@Composable
private fun MovementSummaryHeader(description: String) {
    Text(text = description, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

@Composable
internal fun MovementProductItem(
    product: Product,
    movementType: MovementType,
    completionState: ProductCompletionState?
) {
    // A missing completion state counts as pending, matching how the list sorts products without a
    // state.
    val isComplete = completionState?.isFullyComplete ?: false
    val statusColor = Color(if (isComplete) 0xFF388E3C else 0xFFFBC02D)
    val statusIcon = if (isComplete) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked
    val statusText = if (isComplete) "Completado" else "Pendiente"
    // A complete card gets a transparent border, so only pending cards show an outline.
    val borderColor = if (isComplete) Color.Transparent else MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)

    // Batch/series entries from every line are merged, so totals and detail rows cover the whole
    // product, not a single line.
    val allBatches = product.lines.flatMap { it.batchSeries }
    // One non-empty batch/series number is enough to switch the whole card to the batch layout,
    // changing the title and every detail row.
    val hasRealBatches = allBatches.any { it.batchSerieNumber.isNotEmpty() }
    val locationTitle = if (hasRealBatches) "Detalle por Ubicación y Lote/Serie:" else "Detalle por Ubicación:"

    // Any movement type other than CONSUMPTION and EXIT, including ENTRY, uses the "ingresar"
    // caption.
    val quantityLabel = when(movementType) {
        MovementType.CONSUMPTION -> "Cantidad a consumir:"
        MovementType.EXIT -> "Cantidad a retirar:"
        else -> "Cantidad a ingresar:"
    }

    // The border is drawn with the card's own shape so the outline follows its rounded corners.
    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = borderColor, shape = CardDefaults.shape)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = statusIcon,
                    contentDescription = statusText,
                    tint = statusColor,
                    modifier = Modifier.size(24.dp)
                )
                Spacer(Modifier.width(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Text(product.name, style = MaterialTheme.typography.titleLarge)
                    Text(
                        text = "Código: ${product.itemCode}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // The chip has an empty click handler and only displays the status text in the
                // status colour.
                AssistChip(
                    onClick = {},
                    label = { Text(statusText) },
                    colors = AssistChipDefaults.assistChipColors(labelColor = statusColor),
                    border = BorderStroke(1.dp, statusColor.copy(alpha = 0.5f))
                )
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

            // Shows the progress rows and ends with its own divider before the location section.
            CompletionStatusDetails(product, completionState, quantityLabel)

            Text(locationTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)

            Spacer(modifier = Modifier.height(8.dp))

            val allLocations = allBatches.flatMap { it.locations }
            // When no batch/series has any location, a single placeholder line replaces the rows.
            // Otherwise each location yields one row, and a batch/series without locations yields
            // none.
            if (allLocations.isEmpty()) {
                Text("Sin detalle de ubicaciones.", style = MaterialTheme.typography.bodyMedium)
            } else {
                allBatches.forEach { batchSerie ->
                    batchSerie.locations.forEach { location ->
                        MovementDetailRow(
                            location = location,
                            batchSerie = batchSerie,
                            hasRealBatches = hasRealBatches,
                            movementType = movementType
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun CompletionStatusDetails(
    product: Product,
    completionState: ProductCompletionState?,
    quantityLabel: String // El label se genera en el padre
) {
    // Both totals add up over all lines of the product, so they compare against the product-level
    // read stock.
    val totalBatchQuantity = product.lines.flatMap { it.batchSeries }.sumOf { it.batchSerieQuantity }
    val totalLocationQuantity = product.lines.flatMap { it.batchSeries }.flatMap { it.locations }.sumOf { it.locationQuantity }

    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The main row compares read stock against the document stock. For example, a read of 3
        // against a document of 5 shows "3 / 5" in the warning colour.
        StatusRow(quantityLabel, product.stockRead, product.stockDocument)

        // Batch and location rows appear only when the state explicitly requires them, so a null
        // state shows only the main row. Both are measured against stockRead, not against the
        // document quantity.
        if (completionState?.requiresBatchAssignment == true) {
            StatusRow("Lotes/Series ingresados:", totalBatchQuantity, product.stockRead)
        }

        if (completionState?.requiresLocationAssignment == true) {
            StatusRow("Asignación Ubicación:", totalLocationQuantity, product.stockRead)
        }
    }

    HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
}

/**
 * Chooses between a single value and an "X / Y" layout, and colours the whole row from the same
 * comparison.
 */
@Composable
private fun StatusRow(label: String, currentValue: Int, targetValue: Int) {
    // Si el targetValue es negativo, solo se muestra el valor actual.
    // Si no, se muestra como "X / Y".
    if (targetValue < 0) {
        // With no usable target, any positive current value counts as done: 4 is shown with the
        // completed colour and 0 with the warning colour.
        val color = if (currentValue > 0) Color(0xFF388E3C) else Color(0xFFF57F17)
        Row(verticalAlignment = Alignment.Top) {
            Text(text = "• $label", modifier = Modifier.weight(1f), color = color)
            Text(text = "$currentValue", color = color, fontWeight = FontWeight.Bold)
        }
    } else {
        // A zero target never counts as done: 0 / 0 stays in the warning colour, while 5 / 3 and 3
        // / 3 use the completed colour and 2 / 3 does not.
        val color = if (currentValue >= targetValue && targetValue > 0) Color(0xFF388E3C) else Color(0xFFF57F17)
        Row(verticalAlignment = Alignment.Top) {
            Text(text = "• $label", modifier = Modifier.weight(1f), color = color)
            Text(text = "$currentValue / $targetValue", color = color, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun MovementDetailRow(
    location: ProductLocation,
    batchSerie: ProductBatchSerie,
    hasRealBatches: Boolean,
    movementType: MovementType
) {
    // Only ENTRY and FINISHED_PRODUCT_RECEPTION read as placing stock "En" a location; every other
    // type reads as taking it "De" a location.
    val prefix = if (movementType == MovementType.ENTRY || movementType == MovementType.FINISHED_PRODUCT_RECEPTION) "En" else "De"

    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // In batch mode the batch/series number leads and the location sits on an indented
            // second line. Otherwise the location is the only line. A null location shows "N/A" in
            // both layouts.
            if (hasRealBatches) {
                Text(
                    text = "• Lote/Serie: ${batchSerie.batchSerieNumber}",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "  $prefix: ${location.location ?: "N/A"}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                Text(
                    text = "• $prefix: ${location.location ?: "N/A"}",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The quantity shown is the location's own quantity, not the batch/series total.
        Text(
            text = "Cantidad: ${location.locationQuantity}",
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold
        )
    }
}
