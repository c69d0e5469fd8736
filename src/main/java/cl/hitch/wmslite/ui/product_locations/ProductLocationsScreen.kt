/*
 * Shows a read-only view of where one product's stock is placed, driven by the uiState flow of
 * ProductLocationsViewModel. ProductLocationsScreen collects that state and shows a spinner until
 * a product arrives. It then sums the quantities placed across the product's lines, batch series
 * and locations, and passes the precomputed locationRows to LocationsTable. LocationsTable holds a
 * single expanded row id, so at most one CollapsibleLocationRow opens its BatchRowForm at a time.
 * When saveState turns into Success, the screen calls onDismiss and then asks the view model to
 * reset the save state.
 */
package cl.hitch.wmslite.ui.product_locations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.utils.SaveState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductLocationsScreen(
    onDismiss: () -> Unit,
    viewModel: ProductLocationsViewModel
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new uiState value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val product = uiState.product
    val locationRows = uiState.locationRows
    val saveState = uiState.saveState

    // The effect restarts only when saveState changes. On Success it dismisses first and resets
    // second. When the reset changes saveState again, the effect relaunches and does nothing,
    // because the new value is not Success.
    LaunchedEffect(saveState) {
        if (saveState is SaveState.Success) {
            onDismiss()
            viewModel.resetSaveState()
        }
    }

    Scaffold(topBar = {
        TopAppBar(
            title = {
                ProductTitle(product)
            }, navigationIcon = {
                BackNavigationIcon(onDismiss)
            })
    }) {
        // While product is null, only a centered spinner is drawn. return@Scaffold leaves the
        // content lambda, so nothing below runs with a null product, and product is smart-cast to
        // non-null after this block.
        if (product == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }
        // Flattens product.lines into their batch series and those into their locations. The work
        // is redone on every recomposition of this content.
        val batchSeries = mutableListOf<ProductBatchSerie>()
        product.lines.forEach { line ->
            batchSeries.addAll(line.batchSeries)
        }
        // assignedQuantity is the sum of locationQuantity over every flattened location. For
        // example, stockRead 10 with locations of 4 and 3 gives a remaining 3, and stockRead 10
        // with 8 and 5 gives -3.
        var assignedQuantity: Int = 0
        val locations = mutableListOf<ProductLocation>()
        batchSeries.forEach { batchSerie ->
            locations.addAll(batchSerie.locations)
        }
        locations.forEach { location ->
            assignedQuantity += location.locationQuantity
        }
        val remainingQuantity: Int = product.stockRead - assignedQuantity
        // Only a negative remainder (over-assignment) turns red. A remainder of zero or more keeps
        // the surrounding content color.
        val accentColor = if (remainingQuantity < 0) Color.Red else LocalContentColor.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(horizontal = 16.dp)
        ) {
            // The product name appears twice, in the app bar title and again here in gray.
            Text(text = product.name, color = Color.Gray)
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Ubicaciones",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The remaining-assignment line is hidden when the document type is exactly
            // "picking_fr" or "picking_sr". The value is still computed above in every case.
            if (uiState.document.type != "picking_fr" && uiState.document.type != "picking_sr") {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Asignación restante: $remainingQuantity",
                    color = accentColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // An error message from saving sits above the table. Success never shows here because
            // the effect above dismisses the screen.
            if (saveState is SaveState.Error) {
                Text(
                    text = saveState.message,
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The table draws uiState.locationRows rather than the locations summed above, so the
            // list and the remaining figure come from separate data.
            LocationsTable(
                locationsRows = locationRows,
            )
        }
    }
}

@Composable
fun ProductTitle(product: Product?) {
    // Shows empty text while the product is still loading.
    Text(text = product?.name ?: "")
}

@Composable
fun BackNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack, content = clearIconContent)
}

/**
 * Renders either a placeholder or a lazy list of location rows. It owns the state deciding which
 * single row, if any, is expanded.
 */
@Composable
fun LocationsTable(locationsRows: List<LocationRowInfo>) {
    // Uses remember, not rememberSaveable, so the expanded row survives recomposition but is lost
    // on configuration change or when the composable leaves the tree.
    var expandedRowId by remember() { mutableStateOf<String?>(null) }
    Column(modifier = Modifier.fillMaxWidth()) {
        // An empty list shows the "Sin informacion" placeholder, weighted 0.9 to 0.1 against a
        // spacer.
        if (locationsRows.isEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = "Sin informacion",
                    modifier = Modifier.weight(0.9f),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(0.1f))
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Keys by row id, so expansion follows the row's identity rather than its
                // position. LazyColumn throws if two rows share an id. Clicking the open row
                // collapses it, and clicking another row moves the expansion there.
                items(locationsRows, key = { it.id }) { row ->
                    CollapsibleLocationRow(
                        locationRow = row,
                        expanded = expandedRowId == row.id,
                        onRowClick = {
                            expandedRowId = if (expandedRowId == row.id) null else row.id
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws a clickable summary header, an animated detail form shown only when expanded is true, and
 * a divider. The row holds no state of its own, and the parent decides expansion through expanded
 * and onRowClick.
 */
@Composable
fun CollapsibleLocationRow(
    locationRow: LocationRowInfo,
    expanded: Boolean,
    onRowClick: () -> Unit
) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onRowClick)
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // A null location falls back to the warehouse name in the header.
                    val locationName = locationRow.location ?: locationRow.warehouse
                    Text(
                        text = "Codigo: $locationName | Cant: ${locationRow.locationQuantity}",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // An empty batch or serial number reads "--" in the header, while the expanded
                    // form shows the raw value.
                    val batchSerieNumber =
                        locationRow.batchSerieNumber.ifEmpty { "--" }
                    // Only the exact string "FROM" maps to "Origen". Any other value, whatever its
                    // case or content, shows "Destino".
                    val type = if (locationRow.locationType == "FROM") "Origen" else "Destino"
                    Text(
                        text = "Lote/Serie: $batchSerieNumber | Op: $type",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // AnimatedVisibility animates the form in and out as expanded changes, instead of
            // switching it on and off instantly.
            AnimatedVisibility(visible = expanded) {
                BatchRowForm(
                    locationRow = locationRow,
                )
            }
            HorizontalDivider()
        }
}

/**
 * Lays out every field of one location row as disabled text fields with no-op change handlers, so
 * nothing here can be edited or sent back. The columns split 7:3 in the first row and 6:4 in the
 * second, and the warehouse takes the full width.
 */
@Composable
fun BatchRowForm(
    locationRow: LocationRowInfo,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Column(modifier = Modifier.weight(7f)) {
                Text(text = "Codigo", style = MaterialTheme.typography.labelMedium)
                OutlinedTextField(
                    value = locationRow.location ?: "",
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    singleLine = true
                )
            }
            Column(modifier = Modifier.weight(3f)) {
                Text(text = "Cantidad", style = MaterialTheme.typography.labelMedium)
                OutlinedTextField(
                    value = locationRow.locationQuantity.toString(),
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    enabled = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Column(modifier = Modifier.weight(6f)) {
                Text(text = "Lote/Serie", style = MaterialTheme.typography.labelMedium)
                OutlinedTextField(
                    value = locationRow.batchSerieNumber,
                    onValueChange = { },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    enabled = false,
                )
            }
            Column(modifier = Modifier.weight(4f)) {
                Text(text = "Operacion", style = MaterialTheme.typography.labelMedium)
                // Uses the same "FROM" mapping as the header, so both places always show the same
                // operation label.
                val type = if (locationRow.locationType == "FROM") "Origen" else "Destino"
                OutlinedTextField(
                    value = type,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Column {
            Text(text = "Bodega", style = MaterialTheme.typography.labelMedium)
            OutlinedTextField(
                value = locationRow.warehouse,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
    }
}
