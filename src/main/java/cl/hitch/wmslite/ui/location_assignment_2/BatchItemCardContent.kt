/*
 * Renders one batch's card on a location-assignment screen: a progress bar with the assigned and
 * required counts, the existing origin ("FROM") and destination ("TO") locations, and, until the
 * batch is complete, a form for adding a transfer. Every input is captured at construction, and an
 * instance is drawn by calling it with invoke. The scan and manual buttons do not fill a location
 * themselves. They write the scanType, activeScanner and validWarehouse holders shared with the
 * code that created this card. Removals and additions go to the view model, keyed by the product's
 * item code and the batch serie.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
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

// Card content for one batch: progress, assigned locations and the form for a new transfer.
class BatchItemCardContent(
    private val batchAssignment: BatchSerieLocationAssignment2,
    private val progress: Float,
    private val isBatchCompleted: Boolean,
    private val uiState: BatchItemUiState2,
    private val viewModel: LocationAssignmentViewModel2,
    private val onRecommendationClick: (LocationScanType) -> Unit,
    private val isOriginLocked: Boolean,
    private val isDestinationLocked: Boolean,
    private val onQuantityChange: (String) -> Unit,
    private val productAssignment: ProductLocationAssignment2,
    private val scanType: MutableState<LocationScanType?>,
    private val activeScanner: MutableState<ActiveScanner?>,
    private val validWarehouse: MutableState<String?>
) {
    /**
     * As an operator, invoke lets the card body be called like a composable, for example
     * content(this) inside a card's ColumnScope. The content is laid out in its own padded,
     * full-width Column.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()) {
            // The header and its spacer are skipped together when batchSerie is empty, so no blank
            // gap is left above the progress bar.
            if (batchAssignment.batchSerie.isNotEmpty()) {
                Text(
                    "Lote/Serie: ${batchAssignment.batchSerie}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The progress value is passed through exactly as the caller computed it.
            // LinearProgressIndicator expects it in the range 0 to 1.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Asignado: ${batchAssignment.assignedQuantity} / ${batchAssignment.requiredQuantity}",
                style = MaterialTheme.typography.bodyMedium
            )
            // The completed label follows the isBatchCompleted flag and is not derived from the
            // two quantities shown above it.
            if (isBatchCompleted) {
                Text(
                    "¡Completado! ✅",
                    color = Color(0xFF388E3C),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

            Text("Ubicaciones de Origen:", style = MaterialTheme.typography.titleSmall)
            // Locations are split by an exact, case-sensitive match on type. A location whose type
            // is neither "FROM" nor "TO" appears in neither list.
            val fromLocations = batchAssignment.locations.filter { it.type == "FROM" }
            if (fromLocations.isEmpty()) {
                Text(
                    "Ninguna",
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                // Every row is enabled. Its remove action asks the view model to drop the transfer
                // location identified by this product's item code, this batch serie and it.id.
                fromLocations.forEach {
                    LocationRow(
                        location = it,
                        enabled = true,
                        onRemove = {
                            viewModel.removeTransferLocation(
                                productAssignment.itemCode,
                                batchAssignment.batchSerie,
                                it.id
                            )
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text("Ubicaciones de Destino:", style = MaterialTheme.typography.titleSmall)
            val toLocations = batchAssignment.locations.filter { it.type == "TO" }
            if (toLocations.isEmpty()) {
                Text(
                    "Ninguna",
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                // The destination rows are removed in the same way as the origin rows, keyed by
                // item code, batch serie and id.
                toLocations.forEach {
                    LocationRow(
                        location = it,
                        enabled = true,
                        onRemove = {
                            viewModel.removeTransferLocation(
                                productAssignment.itemCode,
                                batchAssignment.batchSerie,
                                it.id
                            )
                        }
                    )
                }
            }

            // The whole entry form is hidden once the batch counts as completed, so no further
            // transfers can be added from this card.
            if (!isBatchCompleted) {
                Spacer(modifier = Modifier.height(16.dp))
                Text("Asignar Nueva Transferencia", style = MaterialTheme.typography.titleSmall)

                Text(
                    text = "Bodega: ${batchAssignment.warehouseOrigin}",
                    modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.Gray
                )
                // A typed or scanned origin takes priority. When none is set and the origin is
                // locked, the origin warehouse code is shown instead. For example, an empty
                // fromLocation with isOriginLocked true displays warehouseOrigin, and with the
                // lock off it displays an empty string.
                val fromLocationValue =
                    uiState.fromLocation.ifEmpty { if (isOriginLocked) batchAssignment.warehouseOrigin else "" }
                // Scan and manual differ only in the activeScanner value, PRODUCT or MANUAL, and
                // both mark the target as FROM. validWarehouse is set to the origin warehouse only
                // when canValidateWarehouse is true; otherwise it keeps its previous value. The
                // input is disabled while the origin is locked.
                LocationInput(
                    label = "Ubicación de Origen",
                    location = fromLocationValue,
                    onScanClick = {
                        scanType.value = LocationScanType.FROM
                        activeScanner.value = ActiveScanner.PRODUCT
                        if (viewModel.canValidateWarehouse) validWarehouse.value = batchAssignment.warehouseOrigin
                    },
                    onManualClick = {
                        scanType.value = LocationScanType.FROM
                        activeScanner.value = ActiveScanner.MANUAL
                        if (viewModel.canValidateWarehouse) validWarehouse.value = batchAssignment.warehouseOrigin
                    },
                    onRecommendationClick = { onRecommendationClick(LocationScanType.FROM) },
                    enabled = !isOriginLocked
                )
                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "Bodega: ${batchAssignment.warehouseDestination}",
                    modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.Gray
                )
                // This mirrors the origin display: the destination warehouse code is shown when
                // toLocation is empty and the destination is locked.
                val toLocationValue =
                    uiState.toLocation.ifEmpty { if (isDestinationLocked) batchAssignment.warehouseDestination else "" }
                // This works like the origin input, but targets TO and publishes
                // warehouseDestination for validation.
                LocationInput(
                    label = "Ubicación de Destino",
                    location = toLocationValue,
                    onScanClick = {
                        scanType.value = LocationScanType.TO
                        activeScanner.value = ActiveScanner.PRODUCT
                        if (viewModel.canValidateWarehouse) validWarehouse.value = batchAssignment.warehouseDestination
                    },
                    onManualClick = {
                        scanType.value = LocationScanType.TO
                        activeScanner.value = ActiveScanner.MANUAL
                        if (viewModel.canValidateWarehouse) validWarehouse.value = batchAssignment.warehouseDestination
                    },
                    onRecommendationClick = { onRecommendationClick(LocationScanType.TO) },
                    enabled = !isDestinationLocked
                )
                Spacer(modifier = Modifier.height(8.dp))

                // With required 10 and assigned 4, remainingQty is 6. If assigned reaches or
                // exceeds required, the value is zero or negative, and 1..remainingQty is then
                // empty.
                val remainingQty =
                    batchAssignment.requiredQuantity - batchAssignment.assignedQuantity
                // An edit is accepted only if it empties the field or parses to a number from 1 to
                // remainingQty. With 6 remaining, "6" is accepted, while "7", "0" and "abc" are
                // rejected because "abc" parses to 0. Rejected edits are never forwarded, so the
                // field keeps its old text.
                OutlinedTextField(
                    value = uiState.quantityInput,
                    onValueChange = {
                        val newQty = it.toIntOrNull() ?: 0
                        if (it.isEmpty() || (newQty in 1..remainingQty)) {
                            // The field displays uiState.quantityInput, so the text changes only
                            // if onQuantityChange updates that state.
                            onQuantityChange(it)
                        }
                    },
                    label = { Text("Cantidad (Máx: $remainingQty)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                // Submitting needs a quantity, and each side must either have a location or be
                // locked.
                val canSubmit =
                    uiState.quantityInput.isNotBlank() && (uiState.fromLocation.isNotBlank() || isOriginLocked) && (uiState.toLocation.isNotBlank() || isDestinationLocked)
                // On click the quantity is parsed again, and nothing is sent unless it is a
                // positive integer. A locked side sends its warehouse code in place of the entered
                // location. The form inputs are not cleared here.
                Button(
                    onClick = {
                        uiState.quantityInput.toIntOrNull()?.let { qty ->
                            if (qty > 0) viewModel.addTransferLocation(
                                productAssignment.itemCode, batchAssignment.batchSerie,
                                if (!isOriginLocked) uiState.fromLocation else batchAssignment.warehouseOrigin,
                                if (!isDestinationLocked) uiState.toLocation else batchAssignment.warehouseDestination,
                                qty
                            )
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 8.dp),
                    enabled = canSubmit,
                ) { Text("Añadir") }
            }
        }
    }
}
