/*
 * Shows a dialog card for giving several pending items one source and one destination location,
 * then hands back one assignment per selected item. The class is itself a composable function, and
 * all its state comes from the caller. That state is the two location strings, the scan type, the
 * active scanner and the item list, so the caller owns it and sees every change. invoke wraps
 * Content in a Card. Content reads that state to draw the read-only location fields, the item rows
 * and the buttons. Confirming goes through confirmSelected, which passes the built list to
 * onConfirm.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.repository.ActiveScanner

/**
 * Reading these states' values during composition subscribes the dialog to them, so a scan that
 * updates fromLocation or toLocation redraws the fields and re-evaluates the confirm button's
 * enabled state.
 */
class MultiAssignmentDialog2Content(
    private val fromLocation: MutableState<String>,
    private val scanType: MutableState<LocationScanType?>,
    private val activeScanner: MutableState<ActiveScanner?>,
    private val toLocation: MutableState<String>,
    private val assignableItems: SnapshotStateList<MultiAssignItemState2>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (List<MultiAssignment2>) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Fills the width minus 16dp padding on each side, raised 8dp. The dialog body is the
        // card's content.
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            Content()
        }
    }

    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Asignación Múltiple de Transferencia", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            Text("Asigna un origen y destino a múltiples productos pendientes.")

            // Locations are filled by scanning, so the fields are read-only
            OutlinedTextField(value = fromLocation.value, onValueChange = {}, label = { Text("Ubicación Origen") }, readOnly = true, modifier = Modifier.fillMaxWidth(), trailingIcon = { ScanTypeRow(scanType, activeScanner) })
            Spacer(Modifier.height(8.dp))
            // Both location fields get the same scanType and activeScanner states, passed to
            // different trailing-icon composables.
            OutlinedTextField(value = toLocation.value, onValueChange = {}, label = { Text("Ubicación destino") }, readOnly = true, modifier = Modifier.fillMaxWidth(), trailingIcon = { ToScanTypeRow(scanType, activeScanner) })

            Spacer(Modifier.height(8.dp))
            HorizontalDivider()

            // Capping the height at 300dp makes a long item list scroll inside the dialog instead
            // of pushing the buttons out of view.
            LazyColumn(modifier = Modifier.heightIn(max = 300.dp)) {
                // Keys are the itemCode and batchSerie pair, so each such pair must be unique in the
                // list, because LazyColumn throws on duplicate keys.
                itemsIndexed(assignableItems, key = { _, item -> item.itemCode to item.batchSerie }) { index, _ ->
                    with(MultiAssignItemContent(assignableItems, assignableItems)) { invoke(index) }
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                TextButton(onClick = onDismiss) { Text("Cancelar") }
                Spacer(Modifier.width(8.dp))
                // Confirm needs both locations non-blank and at least one selected item; with
                // origin "A1" and a blank destination it stays disabled.
                Button(
                    onClick = { confirmSelected(assignableItems, onConfirm, fromLocation, toLocation) },
                    enabled = fromLocation.value.isNotBlank() && toLocation.value.isNotBlank() && assignableItems.any { it.isSelected }
                ) {
                    Text("Iniciar Todas")
                }
            }
        }
    }

    /**
     * Keeps the list order of the selected items and copies the current from and to values into
     * every assignment. If nothing is selected, the result is an empty list.
     */
    private fun confirmSelected(
        items: SnapshotStateList<MultiAssignItemState2>,
        confirm: (List<MultiAssignment2>) -> Unit,
        from: MutableState<String>,
        to: MutableState<String>
    ) {
        val selected = items.filter { it.isSelected }
        val result = selected.map {
            // The quantity text is parsed as a whole number, and anything unparsable becomes 0:
            // "12" gives 12, while "", "1.5" or "abc" give 0.
            MultiAssignment2(it.itemCode, it.batchSerie, from.value, to.value, it.quantityToAssign.toIntOrNull() ?: 0)
        }
        // onConfirm is called once with the whole list. This method does not call onDismiss or
        // clear the selections.
        confirm(result)
    }
}
