/*
 * Shows a scrollable list of transfer products, each as a card with its completion status,
 * quantity progress and source and destination locations. TransferSummary orders the products and
 * passes each one, with its completion state looked up by product id, to TransferProductItem. The
 * card flattens the product's lines into batch series and their locations. CompletionStatusDetails
 * compares summed quantities through StatusRow, and DisplayTransferLocations filters locations by
 * the "FROM" or "TO" type string. A product with no state entry is treated as pending everywhere.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.R
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ProductCompletionState

@Composable
fun TransferSummary(
    products: List<Product>,
    completionStates: Map<String, ProductCompletionState>,
    modifier: Modifier
) {
    // An empty product list shows the placeholder instead of an empty LazyColumn.
    if (products.isEmpty()) {
        EmptyContent()
    } else {
        // Sort products: pending first, then completed
        val sortedProducts = products.sortedBy { product ->
            val state = completionStates[product.id]
            // A product missing from completionStates counts as pending, so it sorts to the top.
            val isComplete = state?.isFullyComplete ?: false
            // sortedBy is stable, so products keep their original order within each group; for
            // example [A done, B pending, C pending] becomes [B, C, A].
            isComplete // The value `true` is sorted after `false`
        }

        // The caller's modifier is chained after fillMaxSize rather than replacing it, so the list
        // still fills the space unless the caller overrides that.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .then(modifier),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keying by product id lets Compose keep each item's state when an item moves between
            // the pending and completed groups; LazyColumn requires these keys to be unique, so
            // duplicate ids in the list would fail.
            items(
                sortedProducts,
                key = { it.id }
            ) { product ->
                TransferProductItem(product, completionStates[product.id])
            }
        }
    }
}

@Composable
private fun EmptyContent() {
    // Fills the whole area and centres the image and text in both directions.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The artwork is fixed at 128dp square and scaled with Fit, so it keeps its aspect ratio.
        Image(
            painter = painterResource(R.drawable.empty),
            contentDescription = "Sin Movimientos",
            modifier = Modifier
                .width(128.dp)
                .height(128.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = "Sin informacion",
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Builds one product card; every status visual below comes from the single isFullyComplete flag,
 * which is false when state is null.
 */
@Composable
fun TransferProductItem(product: Product, state: ProductCompletionState?) {
    val isFullyComplete = state?.isFullyComplete ?: false
    val allBatchSeriesInProduct = product.lines.flatMap { it.batchSeries }
    val allTargetLocationsInProduct =
        allBatchSeriesInProduct.flatMap { it.locations }
            .filter { it.locationType == "TO" }
    val totalQtyFromTargetLocations = allTargetLocationsInProduct.sumOf { it.locationQuantity }

    // Green marks a completed product and amber a pending one; the icon, chip label and text
    // colour all follow this choice.
    val statusColor = if (isFullyComplete) Color(0xFF388E3C) else Color(0xFFFBC02D)
    val statusIcon = if (isFullyComplete) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked
    val statusText = if (isFullyComplete) "Completado" else "Pendiente"
    // Completed cards get a transparent border, so only pending cards show an outline.
    val borderColor = if (isFullyComplete) Color.Transparent else MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)

    // The border uses CardDefaults.shape so that its corners match the card's rounded shape.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, borderColor, CardDefaults.shape),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(imageVector = statusIcon, contentDescription = statusText, modifier = Modifier.size(24.dp), tint = statusColor)
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) gives the name column all the leftover width, which pushes the status
                // chip to the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = product.name, style = MaterialTheme.typography.titleLarge)
                    Text(
                        text = "Código: ${product.itemCode}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // ✅ AssistChip SIN ícono: se pasó `label` como slot y se omitió `leadingIcon`.
                AssistChip(
                    onClick = { /* No-op */ },
                    label = { Text(statusText) },
                    colors = AssistChipDefaults.assistChipColors(labelColor = statusColor),
                    border = BorderStroke(1.dp, statusColor.copy(alpha = 0.5f))
                )
            }
            // Separates the header from the requirements section, which draws its own closing
            // divider.
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

            // Detalle de estado (requisitos)
            CompletionStatusDetails(product, state)

            // Ubicaciones de Origen (FROM)
            Text("Ubicaciones de Origen:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // The "FROM" and "TO" arguments must match the locationType strings in the data
            // exactly, or no locations are found.
            DisplayTransferLocations(product, "FROM")

            Spacer(Modifier.height(16.dp)) // Spacer between sections

            // Ubicaciones de Destino (TO)
            Text("Ubicaciones de Destino:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            DisplayTransferLocations(product, "TO")
        }
    }
}

/**
 * Always shows read against document stock. The batch row and the location row appear only when
 * the state flags require them, so a null state shows just the first row. For example, batch
 * quantities 3 and 2 with stockRead 5 show "5 / 5" in green.
 */
@Composable
private fun CompletionStatusDetails(product: Product, state: ProductCompletionState?) {
    val allBatchSeriesInProduct = product.lines.flatMap { it.batchSeries }
    val totalQtyFromBatches = allBatchSeriesInProduct.sumOf { it.batchSerieQuantity }
    val totalQtyFromTargetLocations = allBatchSeriesInProduct.flatMap { it.locations }
        .filter { it.locationType == "TO" }.sumOf { it.locationQuantity }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
        // Confirmación de Transferencia
        StatusRow("Cantidad a trasladar:", product.stockRead, product.stockDocument)

        // Status de Lotes (si se requiere)
        if (state?.requiresBatchAssignment == true) StatusRow("Lotes/Series ingresados:", totalQtyFromBatches, product.stockRead)

        // Status de Ubicaciones de Destino (si se requiere)
        if (state?.requiresLocationAssignment == true) StatusRow("Asignación Ubicación:", totalQtyFromTargetLocations, product.stockRead)
    }
    // This divider closes the section, so the location headers that follow start below a rule.
    HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
}


/**
 * Draws a label with a coloured quantity. The comparison against total decides both the colour and
 * whether the total is shown.
 */
@Composable
private fun StatusRow(label: String, quantity: Int, total: Int) {
    // A negative total means there is no target to compare against, so only the quantity is shown,
    // green when it is positive and dark amber otherwise.
    if (total < 0) {
        val color = if (quantity > 0) Color(0xFF388E3C) else Color(0xFFF57F17)
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = "• $label",
                modifier = Modifier.weight(1f),
                color = color
            )
            Text(
                text = "${quantity}",
                color = color,
                fontWeight = FontWeight.Bold
            )
        }
    } else {
        // Completion needs a positive total that the quantity reaches or passes. So 7 / 5 is
        // green, while 0 / 0 stays amber because a zero total never counts as complete.
        val isComplete = quantity >= total && total > 0
        val color = if (isComplete) Color(0xFF388E3C) else Color(0xFFF57F17)
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = "• $label",
                modifier = Modifier.weight(1f),
                color = color
            )
            Text(
                text = "${quantity} / ${total}",
                color = color,
                fontWeight = FontWeight.Bold
            )
        }
    }
}


// La función que muestra las líneas de ubicación para la transferencia
@Composable
private fun DisplayTransferLocations(product: Product, locationType: String) {
    // Lists the product's locations of one type, either merged by location or split per batch,
    // depending on whether any batch numbers exist.
    val allBatchSeries = product.lines.flatMap { it.batchSeries }
    // One non-empty batch number anywhere in the product switches the whole product to the
    // per-batch layout.
    val hasBatchSeries = allBatchSeries.any { it.batchSerieNumber.isNotEmpty() }
    val locationsToShow = allBatchSeries.flatMap { it.locations }.filter { it.locationType == locationType }

    // The message reads "origen" only for "FROM"; any other type string gets "destino".
    if (locationsToShow.isEmpty()) {
        Text("Sin ubicaciones de ${if(locationType == "FROM") "origen" else "destino"} asignadas.", style = MaterialTheme.typography.bodyMedium)
        return
    }

    // The same rule applies to the icon, colour and verb: "FROM" gets a red up arrow with "Sacar
    // de", and every other type gets a green down arrow with "Dejar en".
    val icon = if (locationType == "FROM") Icons.Default.ArrowUpward else Icons.Default.ArrowDownward
    val color = if (locationType == "FROM") Color(0xFFD32F2F) else Color(0xFF388E3C)
    val actionText = if (locationType == "FROM") "Sacar de" else "Dejar en"

    if (!hasBatchSeries) {
        // Muestra ubicaciones agrupadas si no hay lotes
        val groupedByLocation = locationsToShow.groupBy { it.location }
        // groupBy keeps the order in which locations first appear, and spots with a null location
        // are merged into one "N/A" row. For example, two TO spots at the same location with 2 and
        // 3 units give a single row showing "Cant: 5".
        groupedByLocation.forEach { (location, spots) ->
            TransferRow(
                title = location ?: "N/A",
                quantity = spots.sumOf { it.locationQuantity },
                icon = icon,
                color = color,
                actionText = actionText
            )
        }
    } else {
        // Muestra ubicaciones por cada lote
        allBatchSeries.filter { it.batchSerieNumber.isNotEmpty() }.forEach { batch ->
            val batchLocations = batch.locations.filter { it.locationType == locationType }
            // In batch mode, batch series with an empty number are skipped, so their locations are
            // not listed. A batch with no locations of this type gets no header.
            if (batchLocations.isNotEmpty()) {
                Text(
                    text = "Lote/Serie: ${batch.batchSerieNumber}",
                    modifier = Modifier.padding(top = 8.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // Per-batch spots are listed one by one without merging equal locations, and each
                // is indented 8dp under its batch header.
                batchLocations.forEach { spot ->
                    TransferRow(
                        title = spot.location ?: "N/A",
                        quantity = spot.locationQuantity,
                        icon = icon,
                        color = color,
                        actionText = actionText,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }
    }
}

// Fila para mostrar una línea de transferencia
@Composable
private fun TransferRow(
    title: String,
    quantity: Int,
    icon: ImageVector,
    color: Color,
    actionText: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so the batch indent is applied before the full-width and
    // vertical padding; SpaceBetween pushes the quantity to the far end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The action text doubles as the icon's content description for accessibility.
            Icon(imageVector = icon, contentDescription = actionText, modifier = Modifier.size(18.dp), tint = color)
            Spacer(Modifier.width(8.dp))
            Text("$actionText: $title", style = MaterialTheme.typography.bodyLarge)
        }
        Text("Cant: ${quantity}", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
    }
}
