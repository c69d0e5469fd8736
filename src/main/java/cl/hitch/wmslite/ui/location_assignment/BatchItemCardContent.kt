/*
 * Renders one lot/serial card inside a product's column: a progress bar and counter, the list of
 * locations already assigned, and a form for adding another location. Display values come from
 * batchAssignment and uiState. Quantity edits go up through onQuantityChange, and add and remove
 * actions go straight to the view model. The scanner buttons write into the shared activeScanner
 * state, and the recommendation button calls back to the caller. The selected location is shown
 * read-only and is never changed here, so it must be filled into uiState elsewhere before the
 * Asignar button enables.
 */
package cl.hitch.wmslite.ui.location_assignment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.repository.ActiveScanner

/**
 * Contenido de la tarjeta de un lote/serie: progreso de asignacion, ubicaciones
 * ya asignadas y, si el lote no esta completo ni bloqueado, el formulario para
 * asignar una nueva ubicacion.
 */
@Composable
internal fun ColumnScope.BatchItemCardContent(
    batchAssignment: BatchSerieLocationAssignment,
    isBatchCompleted: Boolean,
    isAssignmentLocked: Boolean,
    uiState: BatchItemUiState,
    onQuantityChange: (String) -> Unit,
    viewModel: LocationAssignmentViewModel,
    productAssignment: ProductLocationAssignment,
    activeScanner: MutableState<ActiveScanner?>,
    onRecommendationClick: () -> Unit
) {
    Column(Modifier.padding(16.dp).fillMaxWidth()) {
        // The lot/serial heading and its spacer are skipped when batchSerie is empty, so a product
        // without lots starts directly with the progress bar.
        if (batchAssignment.batchSerie.isNotEmpty()) {
            Text("Lote/Serie: ${batchAssignment.batchSerie}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
        }
        // Progress is assigned divided by required; for example 3 of 4 gives 0.75. A required
        // quantity of 0 yields 0f, which avoids dividing by zero.
        LinearProgressIndicator(
            progress = { if (batchAssignment.requiredQuantity > 0) batchAssignment.assignedQuantity.toFloat() / batchAssignment.requiredQuantity else 0f },
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        Text("Asignado: ${batchAssignment.assignedQuantity} / ${batchAssignment.requiredQuantity}", style = MaterialTheme.typography.bodyMedium)
        // The completed badge depends only on the caller's isBatchCompleted flag, not on comparing
        // the two quantities shown above.
        if (isBatchCompleted) {
            Text("¡Completado! ✅", color = Color(0xFF388E3C), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
        }

        HorizontalDivider(Modifier.padding(vertical = 12.dp))
        Text("Ubicaciones Asignadas:", style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        // With no locations, a grey placeholder replaces the list.
        if (batchAssignment.locations.isEmpty()) {
            Text("Ninguna ubicacion asignada", color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        } else {
            // Each assigned location gets a row whose name takes the remaining width through
            // weight(1f). The quantity and delete button sit at the end of the row.
            batchAssignment.locations.forEach { locAssignment ->
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("• ${locAssignment.location}", modifier = Modifier.weight(1f))
                    Text("Cant: ${locAssignment.assignedQuantity}", fontWeight = FontWeight.Bold)
                    // Removal identifies the entry by item code, lot/serial and location name.
                    // While assignment is locked the button is disabled and its icon turns grey
                    // instead of red.
                    IconButton(
                        onClick = { viewModel.removeLocation(productAssignment.itemCode, batchAssignment.batchSerie, locAssignment.location) },
                        enabled = !isAssignmentLocked
                    ) {
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = "Eliminar",
                            tint = if (isAssignmentLocked) Color.Gray else Color.Red
                        )
                    }
                }
            }
        }

        // The entry form is shown only when the lot is neither completed nor locked, so a finished
        // or locked lot shows just its progress and list.
        if (!isBatchCompleted && !isAssignmentLocked) {
            // This is how much is still unassigned; for example, 10 required with 4 assigned
            // leaves 6. It caps the quantity field and appears in its label.
            val remainingQty = batchAssignment.requiredQuantity - batchAssignment.assignedQuantity
            Spacer(Modifier.height(16.dp))
            Text("Asignar Nueva Ubicacion", style = MaterialTheme.typography.titleSmall)
            Text("Bodega: ${batchAssignment.warehouse}", color = Color.Gray, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 4.dp, bottom = 8.dp))

            Spacer(Modifier.height(8.dp))

            // The read-only location field appears only once a location has been selected. Its
            // empty onValueChange means the user cannot type into it.
            if (uiState.selectedLocation.isNotEmpty()) {
                OutlinedTextField(
                    value = uiState.selectedLocation,
                    onValueChange = {},
                    label = { Text("Ubicacion") },
                    readOnly = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
            }

            // Edits are forwarded only if the text is empty, so the field can be cleared, or
            // parses to a number from 1 to remainingQty. With 6 remaining, "6" is accepted, but
            // "7", "0" and non-numeric text are dropped. Non-numeric text becomes 0 and fails the
            // range check.
            OutlinedTextField(
                value = uiState.quantityInput,
                onValueChange = { newValue ->
                    val num = newValue.toIntOrNull() ?: 0
                    if (newValue.isEmpty() || (num in 1..remainingQty)) {
                        onQuantityChange(newValue)
                    }
                },
                label = {
                    Text("Cantidad (Max: $remainingQty)")
                },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // The scanner buttons only set which scanner is active; nothing is scanned here.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Product scanner
                    IconButton(onClick = { activeScanner.value = ActiveScanner.PRODUCT }) {
                        Icon(Icons.Default.Search, contentDescription = "Escanear")
                    }
                    // Manual scanner
                    IconButton(onClick = { activeScanner.value = ActiveScanner.MANUAL }) {
                        Icon(Icons.Default.Edit, contentDescription = "Manual")
                    }
                    // Recommendation: opens the suggested locations for this batch
                    IconButton(onClick = onRecommendationClick) {
                        Icon(Icons.Default.Lightbulb, contentDescription = "Recomendación")
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The button enables once both quantity and location are non-blank. On click
                    // it re-parses the quantity and calls addLocation only for a positive integer,
                    // so the view model never receives a null or zero amount.
                    Button(
                        onClick = {
                            val qty = uiState.quantityInput.toIntOrNull()
                            if (qty != null && qty > 0) {
                                viewModel.addLocation(productAssignment.itemCode, batchAssignment.batchSerie, uiState.selectedLocation, qty)
                            }
                        },
                        enabled = uiState.quantityInput.isNotBlank() && uiState.selectedLocation.isNotBlank()
                    ) {
                        Text("Asignar")
                    }
                }
            }
        }
    }
}
