/*
 * Renders audit movements from AuditViewModel.uiState as a list of cards, with a progress
 * indicator and an error snackbar layered over the list. Three screen-local flags for the menu,
 * the warehouse dialog and the date dialog go to the top bar, which sets them. Each dialog is
 * composed while its flag is true and clears the flag when it closes. The chosen filters flow back
 * to the view model through applyWarehouseFilter and applyDateFilter.
 */
package cl.hitch.wmslite.ui.audit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.hitch.wmslite.model.AuditItem
import cl.hitch.wmslite.ui.components.DatePickerField
import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Movimientos del articulo seleccionado en la busqueda, con filtros por bodega y por fecha.
 */
@Composable
fun AuditScreen(
    goBack: () -> Unit,
    viewModel: AuditViewModel
) {
    val uiState = viewModel.uiState
    // These values are kept with remember, not rememberSaveable, so they survive recomposition but
    // reset when the screen leaves composition or the configuration changes.
    val snackbarHostState = remember { SnackbarHostState() }
    val showMenu = remember { mutableStateOf(false) }
    val showWarehouseDialog = remember { mutableStateOf(false) }
    val showDateDialog = remember { mutableStateOf(false) }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = { AuditTopBar(viewModel, goBack, showMenu, uiState, showWarehouseDialog, showDateDialog) },
            snackbarHost = { AuditSnackbar(snackbarHostState) }
        ) { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // A null item list shows as an empty list instead of failing.
                    items(uiState.items.orEmpty()) { item -> AuditItemRow(item) }
                }
                // Both calls come after the LazyColumn inside the Box, so the indicator draws on
                // top of the rows.
                ShowProgressIndicator(uiState.isLoading)
                IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
            }
        }

        // The dialogs sit outside the Scaffold but inside the Surface. Each one leaves composition
        // when its flag turns false, which discards its local state.
        if (showWarehouseDialog.value) {
            AuditWarehouseDialog(uiState, viewModel, showWarehouseDialog)
        }
        if (showDateDialog.value) {
            AuditDateDialog(viewModel, showDateDialog)
        }
    }
}

/**
 * One card per movement: date and document on top, the journal memo in the middle (blank when
 * null), then in, out, warehouse and balance spread across one row.
 */
@Composable
private fun AuditItemRow(item: AuditItem) {
    Card(modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 4.dp)
        .fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = "Fecha: ${item.createDate}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(text = "Documento: ${item.docNum}", fontSize = 14.sp)
            }
            Text(text = item.journalMemo.orEmpty(), fontSize = 14.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = "Entrada: ${item.inQty}", fontSize = 14.sp)
                Text(text = "Salida: ${item.outQty}", fontSize = 14.sp)
                Text(text = "Bodega: ${item.warehouse}", fontSize = 14.sp)
                Text(text = "Saldo: ${item.balance}", fontSize = 14.sp)
            }
        }
    }
}

/**
 * Shows one button for each entry of availableWarehouses. Tapping one applies that warehouse and
 * closes the dialog. The confirm slot is empty, so only a pick, Cancel or an outside dismissal
 * closes it, and an empty list leaves only the title and Cancel.
 */
@Composable
private fun AuditWarehouseDialog(
    uiState: AuditViewState,
    viewModel: AuditViewModel,
    showWarehouseDialog: MutableState<Boolean>
) {
    AlertDialog(
        onDismissRequest = { showWarehouseDialog.value = false },
        title = { Text("Filtrar por bodega") },
        text = {
            Column {
                uiState.availableWarehouses.forEach { warehouse ->
                    TextButton(onClick = {
                        viewModel.applyWarehouseFilter(warehouse)
                        showWarehouseDialog.value = false
                    }) {
                        Text(text = warehouse)
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = { showWarehouseDialog.value = false }) {
                Text(text = "Cancelar")
            }
        }
    )
}

// DatePickerField entrega las fechas como "yyyy-MM-dd".
@Composable
private fun AuditDateDialog(
    viewModel: AuditViewModel,
    showDateDialog: MutableState<Boolean>
) {
    // Both dates start as null each time the dialog opens, because closing the dialog removes it
    // from composition.
    val startDate = remember { mutableStateOf<String?>(null) }
    val endDate = remember { mutableStateOf<String?>(null) }

    // Confirm stays disabled until both dates are chosen. When tapped, both strings are parsed
    // with the yyyy-MM-dd pattern into Date values at local midnight and passed to applyDateFilter
    // in start, end order.
    AlertDialog(
        onDismissRequest = { showDateDialog.value = false },
        title = { Text("Filtrar por fecha") },
        text = {
            Column {
                Text("Desde")
                DatePickerField(date = startDate.value, onDateSelected = { startDate.value = it })
                Text("Hasta")
                DatePickerField(date = endDate.value, onDateSelected = { endDate.value = it })
            }
        },
        confirmButton = {
            TextButton(
                enabled = startDate.value != null && endDate.value != null,
                onClick = {
                    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    viewModel.applyDateFilter(formatter.parse(startDate.value!!)!!, formatter.parse(endDate.value!!)!!)
                    showDateDialog.value = false
                }
            ) {
                Text(text = "Confirmar")
            }
        },
        dismissButton = {
            TextButton(onClick = { showDateDialog.value = false }) {
                Text(text = "Cancelar")
            }
        }
    )
}
