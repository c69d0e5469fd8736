/*
 * Renders the body of a dialog that assigns one destination location to several pending items at
 * once. On confirm, it turns the selected items into MultiAssignment records for onConfirm. All
 * state lives in the caller's shared location, activeScanner and assignableItems values, and this
 * class only reads or writes them. The location field cannot be typed into, so the location
 * changes only when outside code writes location.value, after one of the two buttons sets
 * activeScanner. Because the class is itself a composable function value, invoke draws a Card and
 * delegates to Content.
 */
package cl.hitch.wmslite.ui.location_assignment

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.hitch.wmslite.repository.ActiveScanner

internal class MultiAssignmentDialogContent(
    val location: MutableState<String>,
    val activeScanner: MutableState<ActiveScanner?>,
    val assignableItems: SnapshotStateList<MultiAssignItemState>,
    val onDismiss: () -> Unit,
    val onConfirm: (List<MultiAssignment>) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The card fills the available width, with 16dp of outer padding and 8dp of elevation.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Content()
        }
    }

    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Asignación Múltiple", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            Text("Asigna una misma ubicación a múltiples productos pendientes.")

            // The empty onValueChange together with readOnly means keystrokes are dropped. The
            // text always mirrors location.value.
            OutlinedTextField(
                value = location.value,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Ubicación de Destino") },
                singleLine = true,
                readOnly = true
            )
            Row {
                // Writing ActiveScanner.PRODUCT into the shared state is the only effect of this
                // button. This composable shows no scanner, so whatever observes activeScanner
                // must react to it.
                IconButton(
                    onClick = { activeScanner.value = ActiveScanner.PRODUCT }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.QrCodeScanner,
                        contentDescription = "Abrir escaner de ubicación"
                    )
                }
                // Like the scan button, this only sets activeScanner, here to MANUAL. It leaves to
                // the caller whatever entry UI that state opens.
                IconButton(
                    onClick = { activeScanner.value = ActiveScanner.MANUAL }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.EditNote,
                        contentDescription = "Ingreso manual de ubicación"
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            HorizontalDivider()

            // Capping the list at 300dp keeps the Cancel and Confirm row below it on screen when
            // there are many items.
            LazyColumn(
                modifier = Modifier.heightIn(max = 300.dp)
            ) {
                // Keys are the itemCode and batchSerie pair, so every pair must be distinct;
                // LazyColumn rejects duplicate keys. Each edit replaces the entry at its index with a copy,
                // because the list only notifies observers when an element is set, not when an
                // element changes internally.
                itemsIndexed(assignableItems, key = { _, item -> item.itemCode to item.batchSerie }) { index, _ ->
                    MultiAssignItemContent(index, assignableItems, assignableItems)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // Dismissing calls onDismiss directly and leaves location and item selections
                // unchanged.
                TextButton(onClick = onDismiss) { Text("Cancelar") }
                Spacer(Modifier.width(8.dp))
                // Assignments follow the order of assignableItems and use location.value as read
                // at click time. A quantity that is not a whole number becomes 0, so "5" gives 5
                // and "" or "2.5" gives 0. The button is enabled only when the location is not
                // blank and at least one item is selected.
                Button(
                    onClick = {
                        val assignments = assignableItems.filter { it.isSelected }.map {
                            MultiAssignment(
                                it.itemCode,
                                it.batchSerie,
                                location.value,
                                it.quantityToAssign.toIntOrNull() ?: 0
                            )
                        }
                        onConfirm(assignments)
                    },
                    enabled = location.value.isNotBlank() && assignableItems.any { it.isSelected }
                ) { Text("Confirmar") }
            }
        }
    }
}
